/*
 * Menu action that asks the listener to show settings; menuFragment.super() supplies the enclosing
 * instance the inner base class requires.
 */
package app.calendar;

class ShowSettingsAction extends MenuFragment.MenuActionBase {
    final MenuFragment fragment;
    ShowSettingsAction(MenuFragment menuFragment) {
        menuFragment.super();
        fragment = menuFragment;
    }

    @Override
    protected void deliverTo(final MenuFragment.MenuActionListener listener) {
        listener.onMenuAction(MenuFragment.MenuActionListener.MenuAction.SHOW_SETTINGS);
    }
}
