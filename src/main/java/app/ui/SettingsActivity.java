package app.ui;

import app.webview.BaseWebActivity;

/**
 * Hosts the settings page.
 */
public class SettingsActivity extends BaseWebActivity {
}
