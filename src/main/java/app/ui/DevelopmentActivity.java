package app.ui;

import app.devmenu.DevMenuActivity;

/**
 * The developer menu.
 */
public class DevelopmentActivity extends DevMenuActivity {
}
