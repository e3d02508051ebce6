package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.R;
import app.base.BaseApplication;
import app.ids.SpacingIds;
import app.ids.StringIds;
import app.list.BaseFragment;
import app.list.ListFragment;
import app.navigation.MenuItem2;
import norveren.SearchableFragment;
import app.util.DisplayUtils;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Fragment that loads the children of a menu item and shows them in a
 * filterable list inside a container view.
 */
public final class ItemListFragment extends SearchableFragment {
    /**
     * These are set only on the UI thread after a successful load; null means nothing has loaded
     * yet.
     */
    private MenuItem2 selectedItem;
    private List<MenuItem2> items;

    /**
     * Callback interface for {@link #onItemSelected(MenuItem2)} events.
     */
    public interface  ItemSelectListener {
        /**
         * This method that notifies the selection of an menu item the user has made.
         * @param item the selected item
         */
        void onItemSelected(MenuItem2 item);
    }


    /**
     * Fragment to show an alphabetical scrollable list of menu items.
     */
    public static class SortedItemsFragment extends ListFragment<MenuItem2> implements ItemPane {
        @Override
        protected List<ListFragment.ListItem<MenuItem2>> buildItems() {
            // A null result here means the fragment is detached and there is nothing to show.
            ListContainerFragment parent = (ListContainerFragment)getParentFragment();
            if (parent == null) {
                return null;
            }
            List<MenuItem2> filteredItems = parent.getFilteredItems();
            // Null filtered items means no data has loaded, so a single message row is shown
            // instead of a list.
            // An empty list shows the message too, under no header.
            if (filteredItems == null || filteredItems.isEmpty()) {
                Context context = getContext();
                if (context == null) {
                    return null;
                }
                String msg = context.getString(StringIds.emptyMessage);
                return Collections.singletonList(new ListFragment.ListItem<>(filteredItems == null ? "Veraltete Daten" : null, false, msg, null));
            }
            // Secondary strength ignores case but keeps accents, and it follows German ordering
            // rules.
            final Collator collator = Collator.getInstance(Locale.GERMAN);
            collator.setStrength(Collator.SECONDARY);
            List<MenuItem2> sortedItems = new ArrayList<>(filteredItems);
            Collections.sort(sortedItems, new Comparator<MenuItem2>() {
                @Override
                public int compare(MenuItem2 item1, MenuItem2 item2) {
                    return collator.compare(item1.getTitle(), item2.getTitle());
                }
            });
            List<ListFragment.ListItem<MenuItem2>> resultItems = new ArrayList<>();
            // The section letter folds umlauts onto their base vowels so that they sort into the
            // same index group; titles must be non-empty.
            for (MenuItem2 menuItem : sortedItems) {
                // Calculate an index character from the first character of the item's title
                String sectionTitle = menuItem.getTitle().substring(0, 1).toUpperCase(Locale.GERMAN)
                        .replace("Ä", "A").replace("Ü", "U").replace("Ö", "O");
                ListFragment.ListItem<MenuItem2> item = new ListFragment.ListItem<>(sectionTitle, false, menuItem.getTitle(), menuItem);
                resultItems.add(item);
            }
            return resultItems;
        }

        @Override
        protected void onItemClick(MenuItem2 item) {
            // On item select forward the selection to the owner activity
            if (getActivity() instanceof ItemSelectListener) {
                ((ItemSelectListener) getActivity()).onItemSelected(item);
            }
        }

        @Override
        public BaseFragment getPane() {
            return this;
        }

        @Override
        public void reloadItems() {
            ListContainerFragment parent = (ListContainerFragment)getParentFragment();
            if (parent == null) {
                return;
            }
            MenuItem2 selectedItem = parent.getSelectedItem();
            List<MenuItem2> items = parent.getItems();
            // When data is missing, a load is tried first; if no load can start, the list is still
            // reloaded with whatever is available.
            if (selectedItem == null || items == null) {
                // Check if the fragment has set some parameters and we can use them
                // for loading
                if (parent.tryLoadFromArguments()) {
                    // The loading has been started. Once the data has been
                    // loaded we will be called again but has items to show
                    return;
                }
            }
            refreshItems();
        }
    }


    /**
     * Fragment for plain item list
     */
    public static class PlainItemsFragment extends app.list.ItemListFragment implements ItemPane {
        @Override
        public BaseFragment getPane() {
            return this;
        }

        @Override
        protected boolean shouldRefreshOnResume() {
            return false;
        }

        @Override
        public void reloadItems() {
            ListContainerFragment parent = (ListContainerFragment)getParentFragment();
            if (parent == null) {
                return;
            }
            MenuItem2 selectedItem = parent.getSelectedItem();
            List<MenuItem2> items = parent.getFilteredItems();
            // This uses the filtered list, unlike the sorted pane. When no load can start, the
            // empty message is shown instead.
            if (selectedItem == null || items == null) {
                // Check if the fragment has set some parameters and we can use them
                // for loading
                if (parent.tryLoadFromArguments()) {
                    // The loading has been started. Once the data has been
                    // loaded we will be called again but has items to show
                    return;
                }
                showEmptyState();
                return;
            }
            // An empty list, or a filter that matches nothing, shows the empty message too.
            if (items.isEmpty()) {
                showEmptyState();
                return;
            }

            clearItems();
            boolean isNightMode = BaseApplication.getApp(getContext()).isNightMode();
            for (final MenuItem2 item : items) {
                // Create a list item for each menu item to see
                int indent = 0;
                // Items without an icon are indented only when the parent has children with icons,
                // so the titles line up.
                if (!item.hasIcon() && selectedItem.hasIconChild()) {
                    indent = SpacingIds.spacingMedium;
                }
                addActionItem(item.getTitle(), item.getPlistSubtitle(), item.getImageUrl(isNightMode), indent, new Runnable() {
                    @Override
                    public void run() {
                        // On item select forward the selection to the owner activity
                        if (getActivity() instanceof ItemSelectListener) {
                            ((ItemSelectListener) getActivity()).onItemSelected(item);
                        }
                    }
                });
            }
            refresh();
        }

        /**
         * Displays the empty text in the main list.
         */
        private void showEmptyState() {
            Context context = getContext();
            if (context == null) {
                return;
            }
            clearItems();
            String msg = context.getString(StringIds.emptyMessage);
            addSectionHeader(msg);
            refresh();
        }
    }


    /**
     * Callback interface to the content pane fragment.
     */
    private interface ItemPane {
        /**
         * Gets the content fragment
         * @return the content fragment
         */
        BaseFragment getPane();

        /**
         * Refreshes the content view
         */
        void reloadItems();
    }


    /**
     * Loads the children of a menu item in the background
     */
    private static class LoadItemsTask extends AsyncTask<Void, Void, Void> {
        private final MenuItem2 item;
        /**
         * A weak reference lets the fragment be collected while loading, and each step checks
         * whether it is still alive.
         */
        private final WeakReference<ItemListFragment> ownerRef;

        LoadItemsTask(MenuItem2 item, ItemListFragment owner) {
            this.item = item;
            ownerRef = new WeakReference<>(owner);
        }
        @Override
        protected Void doInBackground(Void... params) {
            ItemListFragment owner = ownerRef.get();
            if (owner == null) {
                return null;
            }
            Context context = owner.getContext();
            if (context == null) {
                return null;
            }
            // The callbacks may run off the UI thread; the result and progress handlers move the
            // work onto it.
            item.loadChildren(context, new MenuItem2.ItemsCallback() {
                @Override
                public void onResult(boolean success, List<MenuItem2> items) {
                    ItemListFragment owner = ownerRef.get();
                    if (owner == null) {
                        return;
                    }
                    owner.handleLoadResult(success, item, items);
                }

                @Override
                public void onProgress(int percentage) {
                    ItemListFragment owner = ownerRef.get();
                    if (owner == null) {
                        return;
                    }
                    owner.showLoadProgress(percentage);
                }
            });
            return null;
        }
    }


    /**
     * Handles the result of loading the child items
     * @param success true if the loading was successful, else false
     * @param selItem the selected (or requested) menu item
     * @param result loaded items
     */
    private void handleLoadResult(boolean success, MenuItem2 selItem, List<MenuItem2> result)
    {
        applyLoadResult(success, selItem, result);
    }


    /**
     * Applies the new data to the list and stop the progress animation
     * @param success true if the loading was successful, else false
     * @param selItem the selected (or requested) menu item
     * @param result loaded items
     */
    private void applyLoadResult(final boolean success, final MenuItem2 selItem, final List<MenuItem2> result)
    {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On failure the old items are kept; a load that ran shows the error and its retry.
                if (success) {
                    selectedItem = selItem;
                    items = result;
                    // Clear the filter and show the loaded items
                    applyFilter(null);
                } else if (selItem != null) {
                    showLoadError();
                    return;
                }
                setLoadingVisible(false);
            }
        });
    }


    private void showLoadProgress(final int progress) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLoadProgress(progress);
            }
        });
    }


    private boolean startLoadFromArguments() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        MenuItem2 selItem = getMenuItem();
        if (selItem == null) {
            // Without a menu item, a link URL in the arguments is needed to look one up; the title
            // may be null.
            if (getArguments() == null) {
                return false;
            }
            String linkUrl = getArguments().getString("lap_linkurl");
            if (linkUrl == null) {
                return false;
            }
            String title = getArguments().getString("lap_detail_title");
            selItem = BaseApplication.getApp(context).getComponent().lookupValue(linkUrl, title, false);
        }
        // Run the query in background and fill the list when it is done
        LoadItemsTask task = new LoadItemsTask(selItem, this);
        task.execute();
        return true;
    }

    /**
     * Called to apply a new title filter.
     *
     * @param filter the filter
     */
    private void applyFilter(String filter) {
        ListContainerFragment parent = findContentFragment();
        if (parent == null) {
            return;
        }
        parent.setFilter(filter);
    }

    private ListContainerFragment findContentFragment() {
        List<Fragment> children = getChildFragmentManager().getFragments();
        for (Fragment frag : children) {
            if (frag instanceof ListContainerFragment) {
                return (ListContainerFragment) frag;
            }
        }
        return null;
    }

    // Creates the view and, on first creation, adds the container fragment for the list
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The container is added only on first creation; after a restore the fragment manager
        // recreates it.
        if (savedInstanceState == null) {
            // Insert the container fragment to manage the subframe for the list items
            addDetailFragment(new ListContainerFragment(), null);
        }
        return view;
    }

    // Called with the created view
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Start loading the items; if that is not possible, stop the progress indicator
        if (!startLoadFromArguments()) {
            // This stops the progress indicator when nothing was started; with success false, no
            // state is changed.
            applyLoadResult(false, null, null);
        }
    }

    @Override
    protected boolean hasSearch() {
        return true;
    }

    @Override
    protected boolean focusSearchOnResume() {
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
        startLoadFromArguments();
    }



    /**
     * Fragment that provides a container view for the menu items
     */
    public static class ListContainerFragment extends BaseFragment {
        /**
         * The id is generated once per process, so every instance shares the same container id.
         */
        private final static int containerId = DisplayUtils.generateId("node nav fragment container");

        private String filterQuery;

        // Inflates the container layout and gives it the container id
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.nav_fragment, container, false);
            root.setId(containerId);
            return root;
        }

        // Saves the filter query
        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // A null query is not stored, so on restore it reads back as null, meaning no filter.
            if (filterQuery != null) {
                outState.putString("filterquery", filterQuery);
            }
        }


        /**
         * Called to apply a new title filter.
         *
         * @param filter the filter
         */
        public void setFilter(String filter) {
            filterQuery = filter;
            refreshPane();
        }


        /**
         * Gets the currently selected menu item
         *
         * @return the selected menu item or null if none has been selected
         */
        private MenuItem2 getSelectedItem() {
            if (getContext() == null) {
                return null;
            }
            Fragment parentFragment = getParentFragment();
            MenuItem2 selItem = null;
            if (parentFragment instanceof ItemListFragment) {
                ItemListFragment parent = (ItemListFragment)parentFragment;
                selItem = parent.selectedItem;
            }
            return selItem;
        }


        /**
         * Gets the loaded (unfiltered) node menu items
         *
         * @return the loaded items or null, if not yet set
         */
        private List<MenuItem2> getItems() {
            if (getContext() == null) {
                return null;
            }
            Fragment parentFragment = getParentFragment();
            List<MenuItem2> items = null;
            if (parentFragment instanceof ItemListFragment) {
                ItemListFragment parent = (ItemListFragment)parentFragment;
                items = parent.items;
            }
            return items;
        }


        /**
         * Gets the filtered node menu items according to the user set search filter
         *
         * @return the loaded items or null, if not yet set
         */
        private List<MenuItem2> getFilteredItems() {
            List<MenuItem2> allItems = getItems();
            if (allItems == null) {
                return null;
            }
            // A blank query shows all items in their loaded order.
            if (filterQuery == null || filterQuery.trim().length() == 0) {
                return allItems;
            }
            List<MenuItem2> filteredItems = new ArrayList<>();
            String query = filterQuery.toLowerCase(Locale.getDefault());
            for (MenuItem2 item : allItems) {
                String lowerTitle = item.getTitle().toLowerCase(Locale.getDefault());
                // A one-character query matches only at the start of titles, while longer queries
                // match anywhere. Both are compared in lower case.
                if ((query.length() > 1)
                        ? lowerTitle.contains(query)
                        : lowerTitle.startsWith(query)) {
                    filteredItems.add(item);
                }
            }
            return filteredItems;
        }


        /**
         * This method is called to re-display the items when the selection or the loaded items has changed.
         */
        private void refreshPane() {
            ItemPane fragment = ensurePane();
            fragment.reloadItems();
        }


        /**
         * if necessary,  set the proper fragment for the item node
         * @return the content fragment
         */
        private ItemPane ensurePane() {
            // Get the selected item node
            MenuItem2 selectedNode = getSelectedItem();
            // Get the item pane currently set
            ItemPane itemPane = findContentPane();
            ItemPane targetPane;
            // Nodes with an index enabled get the sorted, sectioned pane; all other nodes get the
            // plain list. An existing pane of the right kind is reused.
            if (selectedNode != null && selectedNode.isIndexEnabled()) {
                // We need a sorted index fragment
                if (itemPane instanceof SortedItemsFragment) {
                    return itemPane;
                }
                targetPane = new SortedItemsFragment();
            } else {
                // We need a simple list fragment
                if (itemPane instanceof PlainItemsFragment) {
                    return itemPane;
                }
                targetPane = new PlainItemsFragment();
            }
            BaseFragment targetFragment = targetPane.getPane();
            // Install the new item pane
            getChildFragmentManager().beginTransaction()
                    .replace(containerId, targetFragment)
                    .commit();
            // Executing pending transactions at once installs the new pane before reloadItems runs on
            // it.
            getChildFragmentManager().executePendingTransactions();
            return targetPane;
        }


        /**
         * Gets the content fragment
         * @return the content fragment or null, if none is set
         */
        private ItemPane findContentPane() {
            List<Fragment> children = getChildFragmentManager().getFragments();
            for (Fragment frag : children) {
                if (frag instanceof ItemPane) {
                    return (ItemPane) frag;
                }
            }
            return null;
        }


        /**
         * Tries to load node menu items from the arguments that have been bundles for eventually a later loading.
         * This method is called in order to start the loading of the menu items for the currenht node's loading value.
         *
         * @return true if the loading has been started. If the parameters are not set, false is returned.
         */
        private boolean tryLoadFromArguments() {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof ItemListFragment) {
                ItemListFragment parent = (ItemListFragment) parentFragment;
               return parent.startLoadFromArguments();
            }
            return false;
        }


        // Restores the filter query and refreshes the pane
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The pane is rebuilt only when state is being restored; on a fresh start the load
            // triggers the refresh.
            if (savedInstanceState != null) {
                filterQuery = savedInstanceState.getString("filterquery");
                refreshPane();
            }
        }
    }


}
