/*
 * Menu action that tells the activity's listener to refresh; the menuFragment.super() call
 * supplies the enclosing instance MenuActionBase requires.
 */
package app.calendar;

class RefreshAction extends MenuFragment.MenuActionBase {
    final MenuFragment fragment;
    RefreshAction(MenuFragment menuFragment) {
        menuFragment.super();
        fragment = menuFragment;
    }

    @Override
    protected void deliverTo(final MenuFragment.MenuActionListener listener) {
        listener.onMenuAction(MenuFragment.MenuActionListener.MenuAction.REFRESH);
    }
}
