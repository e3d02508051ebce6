package app.ui;

import app.webview.BaseTitleActivity;

/**
 * Hosts a web page on its own; the page title becomes the activity title.
 */
public class WebActivity extends BaseTitleActivity {
}
