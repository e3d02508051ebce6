/*
 * Searchable screen that loads a lap classification in the background and shows search results in
 * a child list fragment. onViewCreated resolves a menu item, either from getMenuItem or from the
 * "lap_linkurl" and "lap_detail_title" arguments, and starts ClassificationLoadTask when that item
 * is a classification. The task's callbacks post progress and results to the UI thread, where a
 * changed result is stored in the classification field and the child list is re-filtered. The
 * child LapSearchFragment reads that field when it builds its rows, and its query arrives through
 * onQueryChanged and applyFilter. A broadcast receiver registered in onAttach and removed in
 * onDetach re-filters with a null query when the data source changes.
 */
package app.laps.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.R;
import app.base.BaseApplication;
import app.core.BroadcastAction;
import app.list.ListFragment;
import app.model.LapClassification;
import app.model.LapEntry;
import app.model.LapSection;
import app.navigation.MenuItem2;
import norveren.SearchableFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class LapClassificationFragment extends SearchableFragment {
    /**
     * Receiver for data-source change broadcasts; it is created in onAttach, then unregistered and
     * nulled in onDetach so that a later attach registers again.
     */
    private BroadcastAction.ActionReceiver dataSourceListener;
    /**
     * Written only on the UI thread, in onLapLoaded; the child list reads it when it builds rows.
     * It stays null until a result reporting a change arrives.
     */
    private LapClassification classification;
    /**
     * Item whose last load reported no change, kept so that onRetry can load it again.
     */
    private MenuItem2 failedItem;

    public static class LapSearchFragment extends ListFragment<LapEntry> {
        /**
         * Current search text, saved under "filterquery" and restored in onActivityCreated; loads
         * and data-source changes reset it to null.
         */
        private String filterQuery;

        /**
         * Returns the parent's classification only when this fragment is attached and nested
         * directly in a LapClassificationFragment; otherwise it returns null, which buildItems
         * turns into a stale-data row.
         */
        private LapClassification getClassification() {
            if (getContext() == null) {
                return null;
            }
            Fragment parent = getParentFragment();
            if (parent instanceof LapClassificationFragment) {
                return ((LapClassificationFragment) parent).classification;
            }
            return null;
        }

        /**
         * Stores the query, then calls refreshItems, so each call from the parent refreshes the
         * list at once.
         */
        private void setFilterQuery(String query) {
            this.filterQuery = query;
            refreshItems();
        }

        @Override
        public void onSaveInstanceState( Bundle outState) {
            super.onSaveInstanceState(outState);
            // A null query is not written; on restore, getString then finds no key and returns
            // null, which is the same as having no query.
            if (this.filterQuery != null) {
                outState.putString("filterquery", this.filterQuery);
            }
        }

        @Override
        protected List<ListItem<LapEntry>> buildItems() {
            List<ListItem<LapEntry>> data;
            LapClassification classification = getClassification();
            // Without a classification the list shows a single stale-data row; with no context
            // even that string cannot be loaded, so null is returned.
            if (classification == null) {
                Context context = getContext();
                if (context == null) {
                    return null;
                }
                data = new ArrayList<>();
                data.add(new ListItem<>("Veraltete Daten", false, context.getString(R.string.staleData), null));
                return data;
            }
            LapClassification.SearchResult result = classification.search(this.filterQuery);
            List<ListItem<LapEntry>> items = new ArrayList<>();
            // A result lacking either headers or groups is treated as no query entered and
            // produces one prompt row.
            if (result.getHeaders() == null || result.getGroups() == null) {
                items.add(new ListItem<>("", false, "Bitte einen Suchbegriff eingeben.", null));
                return items;
            }
            // Headers and groups are parallel lists: every entry in the group at position i gets
            // header i as its section, e.g. all entries of the second group get headers.get(1).
            int groupIndex = 0;
            for (List<LapEntry> entryGroup : result.getGroups()) {
                String group = result.getHeaders().get(groupIndex);
                for ( LapEntry entry : entryGroup) {
                    items.add(new ListItem<>(group, false, entry.getTitle(), entry));
                }
                groupIndex++;
            }
            // Empty groups produce no rows, so one "no results" row is added. During an active
            // search it shows the classification's own message, flagged true; otherwise it shows a
            // fixed text.
            if (items.size() == 0) {
                if (classification.isSearchActive()) {
                    String message = classification.getSearchMessage();
                    items.add(new ListItem<>("Keine Ergebnisse", true, message, null));
                } else {
                    items.add(new ListItem<>("Keine Ergebnisse", false, "Keine \u00fcbereinstimmenden Begriffe gefunden.", null));
                }
            }
            return items;
        }

        @Override
        protected void onItemClick(LapEntry entry) {
            // Placeholder rows carry a null entry, so clicks on them do nothing.
            if (entry == null) {
                return;
            }
            // The selection reaches the host activity only if that activity implements
            // LapItemListener.
            if (getActivity() instanceof LapItemListener) {
                ((LapItemListener) getActivity()).onItemSelected(entry);
            }
        }

        @Override
        public void onActivityCreated( Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Restores the saved query and rebuilds the rows; on a fresh start the query stays
            // null.
            if (savedInstanceState != null) {
                this.filterQuery = savedInstanceState.getString("filterquery");
                refreshItems();
            }
        }
    }

    /**
     * Runs MenuItem2.loadData off the UI thread while holding the fragment only weakly, so a
     * destroyed fragment can be collected. Each callback reads the reference again and drops the
     * update if the fragment is gone.
     */
    private static class ClassificationLoadTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<LapClassificationFragment> fragmentRef;
        private final MenuItem2 lapItem;

        ClassificationLoadTask(MenuItem2 lapItem, LapClassificationFragment fragment) {
            this.lapItem = lapItem;
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected final Void doInBackground(Void... params) {
            LapClassificationFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return null;
            }
            final Context context = fragment.getContext();
            if (context == null) {
                return null;
            }
            this.lapItem.loadData(context, new MenuItem2.DataCallback() {
                @Override
                public void onProgress(int percent) {
                    LapClassificationFragment f = fragmentRef.get();
                    if (f == null) {
                        return;
                    }
                    f.onLoadProgress(percent);
                }

                @Override
                public void onResult(boolean changed, LapClassification classification) {
                    LapClassificationFragment f = fragmentRef.get();
                    if (f == null) {
                        return;
                    }
                    // Forwards the result to the fragment, which switches to the UI thread itself.
                    f.onLapLoaded(changed, lapItem, classification);
                }
            });
            return null;
        }
    }

    public interface LapItemListener {
        void onItemSelected(LapEntry entry);
    }

    /**
     * Finds the child list by the same tag that onCreateView uses; it returns null before the
     * child is added or if the tag holds another type.
     */
    private LapSearchFragment findSearchFragment() {
        Fragment f = getChildFragmentManager().findFragmentByTag("lap_classification_recycler_fragment");
        if (f instanceof LapSearchFragment) {
            return (LapSearchFragment) f;
        }
        return null;
    }

    /**
     * Posts to the UI thread because the callback may arrive on the loader's thread. A changed
     * result replaces the classification and clears the filter. Otherwise the item is kept for
     * retry and the error is shown, and setLoadingVisible(false) is skipped.
     */
    private void onLapLoaded(final boolean changed, MenuItem2 item,  final LapClassification classification) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (changed) {
                    LapClassificationFragment.this.classification = classification;
                    applyFilter(null);
                } else {
                    // A failed load shows the error; its retry loads the item again.
                    failedItem = item;
                    showLoadError();
                    return;
                }
                setLoadingVisible(false);
                // A failed load passes a null classification, which is never stale.
                if (classification != null && classification.isStale()) {
                    // A stale classification triggers refreshAll after it has been applied and the
                    // loading indicator hidden.
                    refreshAll();
                }
            }
        });
    }

    /**
     * Posts progress to the UI thread; the update is dropped if the fragment has no activity.
     */
    private void onLoadProgress( final int percent) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLoadProgress(percent);
            }
        });
    }

    /**
     * Pushes a query to the child list; loads and data-source changes pass null to reset the
     * search. Nothing happens before the child exists.
     */
    private void applyFilter(String query) {
        LapSearchFragment f = findSearchFragment();
        if (f == null) {
            return;
        }
        f.setFilterQuery(query);
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The child is added only on first creation; after recreation the fragment manager
        // restores it under the same tag.
        if (savedInstanceState == null) {
            addDetailFragment(new LapSearchFragment(), "lap_classification_recycler_fragment");
        }
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        BroadcastAction.unregister(getContext(), this.dataSourceListener);
        // Cleared so that the next onAttach registers a fresh receiver.
        this.dataSourceListener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Uses the menu item supplied by the host, or else looks one up by the "lap_linkurl"
        // argument and the optional "lap_detail_title". Missing arguments or a failed lookup leave
        // the screen without a load.
        MenuItem2 item = getMenuItem();
        if (item == null) {
            if (getArguments() == null) {
                return;
            }
            String linkUrl = getArguments().getString("lap_linkurl");
            if (linkUrl == null) {
                return;
            }
            String title = getArguments().getString("lap_detail_title");
            item = BaseApplication.getApp(context).getComponent().lookupValue(linkUrl, title, true);
        }
        if (item == null) {
            return;
        }
        // Only classification items start a load; any other item leaves the list without data.
        if (item.isClassification()) {
            new ClassificationLoadTask(item, this).execute();
        }
    }

    @Override
    protected boolean hasSearchBar() {
        return true;
    }

    @Override
    protected boolean hasFilterBar() {
        return true;
    }

    @Override
    protected void onQueryChanged(String query) {
        applyFilter(query);
    }

    @Override
    protected boolean needsLoading() {
        return true;
    }

    @Override
    protected void onRetry() {
        // Restarts loading with the item kept from the last result that reported no change.
        new ClassificationLoadTask(failedItem, this).execute();
    }

    @Override
    public void onAttach( Context context) {
        super.onAttach(context);
        // Guards against registering a second receiver when onAttach runs again before onDetach.
        if (this.dataSourceListener == null) {
            this.dataSourceListener = BroadcastAction.DATASOURCE_CHANGED.register(context, new BroadcastAction.ActionReceiver() {
                @Override
                public void handleIntent( Intent intent) {
                    // A data-source change reruns the search with a null query, which discards the
                    // typed filter.
                    applyFilter(null);
                }
            });
        }
    }
}
