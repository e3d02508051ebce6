package app.screens;

import android.os.Bundle;

import app.ui.BaseContentFragment;

/**
 * Host für die Screen- und Link-Fragments.
 */
public final class ContentFragment extends BaseContentFragment {

  /**
   * Pops this host's own back stack first and only hands the back press to the base class once
   * that stack is empty.
   */
  @Override protected boolean onBackPressed() {
    if (this.hasBackStack()) {
      this.popBack(true);
      return true;
    } else {
      return super.onBackPressed();
    }
  }

  @Override
  public int getFragmentId() {
    return 100;
  }

  /**
   * The title goes into the arguments only when present, so the pager reads null for "lap_title"
   * when the content has no title.
   */
  public void showScreen(ScreenItem screenItem, boolean animate) {
    ScreenPagerFragment screens = new ScreenPagerFragment();
    String title = screenItem.getTitle2();
    Bundle args = new Bundle();
    args.putString("lap_screen_id", screenItem.getScreenId());
    if (title != null) {
      args.putString("lap_title", title);
    }
    screens.K1(args);
    this.showFragment(screens, title, animate);
  }

  /**
   * The uri is passed both as the argument and as the title shown for the fragment.
   */
  public void showLink(String uri, boolean animate) {
    WebLinkFragment fragment = new WebLinkFragment();
    Bundle args = new Bundle();
    args.putString("lap_linkurl", uri);
    fragment.K1(args);
    this.showFragment(fragment, uri, animate);
  }
}
