/*
 * Shows the page title a web view fragment reports as the activity title.
 */
package app.webview;

import norveren.FragmentHostActivity;

public abstract class BaseTitleActivity extends FragmentHostActivity implements WebViewFragment.TitleListener {

  @Override
  public void onTitleReceived(String title) {
    setTitle(title);
  }
}
