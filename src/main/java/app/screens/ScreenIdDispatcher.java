/*
 * Delivers the owning pager fragment's screenId to a ScreenIdListener; fragment.super() binds the
 * inner superclass to that fragment.
 */
package app.screens;

class ScreenIdDispatcher extends ScreenPagerFragment.ScreenIdCallback {
  private final ScreenPagerFragment fragment;

  ScreenIdDispatcher(ScreenPagerFragment fragment) {
    fragment.super();
    this.fragment = fragment;
  }

  @Override
  protected void deliverTo(ScreenPagerFragment.ScreenIdListener listener) {
    listener.onScreenIdSelected(fragment.screenId);
  }
}
