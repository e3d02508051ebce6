/*
 * Hosts a web view fragment as the detail content and forwards the titles it reports to the detail
 * title. The child is built only when there is no saved state. Its arguments come from this
 * fragment's arguments, or from the menu item when those give no link URL.
 */
package app.webview;

import android.os.Bundle;
import android.view.View;

import app.navigation.MenuItem2;
import norveren.LoadingDetailFragment;

public final class WebContainerFragment extends LoadingDetailFragment implements WebViewFragment.TitleListener {

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    if (savedInstanceState == null) {
      String linkUrl = null;
      String html = null;
      boolean portraitOnly = false;
      boolean keepScreenOn = false;
      if (getArguments() != null) {
        linkUrl = getArguments().getString("lap_linkurl");
        portraitOnly = getArguments().getBoolean("lap_portraitonly");
        keepScreenOn = getArguments().getBoolean("lap_keepscreenon");
      }

      // The menu item is read only when the arguments gave no link URL, so html stays null
      // whenever the arguments supplied one.
      if (linkUrl == null) {
        MenuItem2 menuItem = getMenuItem();
        if (menuItem != null) {
          linkUrl = menuItem.getUrl();
          html = menuItem.getHtml();
        }
      }
      // The child always receives a non-null link URL, empty when neither source had one.
      if (linkUrl == null) {
        linkUrl = "";
      }

      WebViewFragment fragment = new WebViewFragment();
      Bundle args = new Bundle();
      args.putString("lap_linkurl", linkUrl);
      args.putString("lap_html", html);
      args.putBoolean("lap_portraitonly", portraitOnly);
      args.putBoolean("lap_keepscreenon", keepScreenOn);
      fragment.setArguments(args);

      replaceDetailFragment(fragment);
    }
  }

  @Override
  protected boolean matchesDetailKey(Bundle arguments) {
    // When both bundles exist and this link URL is set, equality decides alone: own "a" against a
    // missing URL gives false. Otherwise the superclass decides.
    if (getArguments() != null && arguments != null) {
      String linkUrl = getArguments().getString("lap_linkurl");
      if (linkUrl != null) {
        return linkUrl.equals(arguments.getString("lap_linkurl"));
      }
    }
    return super.matchesDetailKey(arguments);
  }

  @Override
  public void onTitleReceived(String title) {
    setDetailTitle(title);
  }
}
