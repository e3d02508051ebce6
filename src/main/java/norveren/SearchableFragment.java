/*
 * Adds a search action to LoadingDetailFragment. The options menu is inflated from mainMenu, and
 * its search item gets a SearchView tinted with the config's foreground colour. Both text
 * callbacks forward the text to the subclass's onQueryChanged. The floating button toggles the
 * search item and is disabled while the loading overlay is visible. expandSearchView may be called
 * before the menu exists; the request is then held and carried out once onCreateOptionsMenu runs.
 */
package norveren;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import app.base.BaseApplication;
import app.R;
import app.ids.MenuIds;
import app.model.AppConfig;
import app.tint.SearchViewTint;
import de.ralnotor.libap.ui.base.activity.BaseActivity;

/**
 *
 * A fragment that provides a search menu item and a FAB toggling it.
 *
 */
public abstract class SearchableFragment extends LoadingDetailFragment {
    /**
     * Null until the options menu has been created.
     */
    private MenuItem searchItem;
    private boolean searchPending;

    private void setupSearchView(MenuItem item) {
        final SearchView searchView = (SearchView) item.getActionView();

        searchView.setQueryHint(getContext().getString(R.string.query_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // One flag per listener, so the toolbar tint runs at most once for each menu creation.
            private boolean submitted = false;

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (!submitted) {
                    if (getActivity() instanceof BaseActivity) {
                        // we perform the tint action only once
                        ((BaseActivity) getActivity()).tintToolbarIcons();
                    }

                    submitted = true;
                }

                onQueryChanged(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Here, focus is cleared from the search view before the text is forwarded.
                searchView.clearFocus();

                onQueryChanged(newText);
                return true;
            }
        });

        BaseApplication app = BaseApplication.getApp(getContext());
        AppConfig config = app.getComponent().getStore();

        SearchViewTint.apply(config.getForegroundColor(app.isNightMode()), searchView);
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called for the fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.mainMenu, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search);
        // Hidden in dual-pane mode, where search opens through the floating button, which
        // applyColors shows only in that mode.
        searchItem.setVisible(!isDualPane());
        setupSearchView(searchItem);
        this.searchItem = searchItem;

        // Carries out an expandSearchView call that was made before the menu existed.
        if (searchPending) {
            expandSearchView();
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected int getFabIconRes() {
        return R.drawable.search;
    }

    @Override
    protected void onFabClick() {
        super.onFabClick();

        // Toggles the search item; this expects onCreateOptionsMenu to have set searchItem
        // already.
        if (searchItem.isActionViewExpanded()) {
            searchItem.collapseActionView();
        }
        else {
            searchItem.expandActionView();
        }
    }

    @Override
    protected void setLoadingVisible(boolean isVisible) {
        super.setLoadingVisible(isVisible);
        // The button is disabled while the overlay is visible and enabled again once it is hidden.
        setFabEnabled(!isVisible);
    }

    protected abstract void onQueryChanged(String newText);

    /**
     * Subclasses return true when they offer a search.
     */
    protected boolean hasSearch() {
        return false;
    }

    /**
     * Subclasses return true when they offer a search bar.
     */
    protected boolean hasSearchBar() {
        return false;
    }

    /**
     * Subclasses return true when they offer a filter bar.
     */
    protected boolean hasFilterBar() {
        return false;
    }

    /**
     * Subclasses return true to open the search whenever the screen resumes.
     */
    protected boolean focusSearchOnResume() {
        return false;
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();

        if (focusSearchOnResume()) {
            expandSearchView();
        }
    }

    /**
     * Passes the current search text to onQueryChanged again, so the content is built anew.
     */
    protected void refreshAll() {
        String query = null;
        if (searchItem != null) {
            query = ((SearchView) searchItem.getActionView()).getQuery().toString();
        }

        onQueryChanged(query);
    }

    public void expandSearchView() {
        if (searchItem == null) {
            // item is not created
            searchPending = true;
            return;
        }

        searchPending = false;
        searchItem.expandActionView();
    }
}
