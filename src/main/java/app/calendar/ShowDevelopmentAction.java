/*
 * Menu action that asks the listener to show the development screen; menuFragment.super() supplies
 * the enclosing instance for the inner base class.
 */
package app.calendar;

class ShowDevelopmentAction extends MenuFragment.MenuActionBase {
    final MenuFragment fragment;
    ShowDevelopmentAction(MenuFragment menuFragment) {
        menuFragment.super();
        fragment = menuFragment;
    }

    @Override
    protected void deliverTo(final MenuFragment.MenuActionListener listener) {
        listener.onMenuAction(MenuFragment.MenuActionListener.MenuAction.SHOW_DEVELOPMENT);
    }
}
