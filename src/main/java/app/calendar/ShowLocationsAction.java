/*
 * Menu action that asks the listener to show locations; the MenuFragment passed in becomes the
 * enclosing instance of the inner base class.
 */
package app.calendar;

class ShowLocationsAction extends MenuFragment.MenuActionBase {
    final MenuFragment fragment;
    ShowLocationsAction(MenuFragment menuFragment) {
        menuFragment.super();
        fragment = menuFragment;
    }

    @Override
    protected void deliverTo(final MenuFragment.MenuActionListener listener) {
        listener.onMenuAction(MenuFragment.MenuActionListener.MenuAction.SHOW_LOCATIONS);
    }
}
