/*
 * Hosts screen grids and web links on a navigation stack. showScreen pushes a ScreenPagerFragment
 * that receives the screen id and an optional title as arguments, and showLink pushes a
 * WebContainerFragment that receives the URL. The back key pops the stack before falling back to
 * the default handling.
 */
package app.screens;

import android.os.Bundle;

import app.ui.StackNavFragment;
import app.webview.WebContainerFragment;

/**
 * Host für die Screen- und Link-Fragments.
 */
public final class ContentFragment extends StackNavFragment {

  /**
   * Consumes back only while there is a pushed fragment to pop.
   */
  @Override protected boolean handleBackPress() {
    if (this.hasBackStack()) {
      this.pop(true);
      return true;
    } else {
      return super.handleBackPress();
    }
  }

  @Override
  public int getListenerPriority() {
    return 100;
  }

  public void showScreen(ScreenItem screenItem, boolean animate) {
    ScreenPagerFragment screens = new ScreenPagerFragment();
    String title = screenItem.getTitle();
    Bundle args = new Bundle();
    args.putString("lap_screen_id", screenItem.getScreenId());
    if (title != null) {
      args.putString("lap_title", title);
    }
    screens.setArguments(args);
    this.pushFragment(screens, title, animate);
  }

  public void showLink(String uri, boolean animate) {
    WebContainerFragment fragment = new WebContainerFragment();
    Bundle args = new Bundle();
    args.putString("lap_linkurl", uri);
    fragment.setArguments(args);
    this.pushFragment(fragment, uri, animate);
  }
}
