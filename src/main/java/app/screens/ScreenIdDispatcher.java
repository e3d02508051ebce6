package app.screens;

class ScreenIdDispatcher extends ScreenPagerFragment.ScreenIdCallback {
  private final ScreenPagerFragment walker;

  ScreenIdDispatcher(ScreenPagerFragment walker) {
    // The callback is an inner class of the fragment, so it needs an enclosing instance.
    walker.super();
    this.walker = walker;
  }

  @Override
  protected void deliverTo(ScreenPagerFragment.ScreenIdListener listener) {
    // Reports the fragment's screen id as it is at dispatch time.
    listener.onScreenIdSelected(walker.screenId);
  }
}
