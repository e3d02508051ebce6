/*
 * Menu action that hands the query given at construction to the listener's onSearch; the inner
 * base class needs its MenuFragment.
 */
package app.calendar;

class SearchMenuAction extends MenuFragment.MenuActionBase {
    final MenuFragment fragment;
    final String query;
    SearchMenuAction(MenuFragment menuFragment, String query) {
        menuFragment.super();
        fragment = menuFragment;
        this.query = query;
    }

    @Override
    protected void deliverTo(final MenuFragment.MenuActionListener listener) {
        listener.onSearch(query);
    }
}
