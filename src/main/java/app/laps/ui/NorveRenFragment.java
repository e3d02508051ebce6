/*
 * Detail screen for one lap entry. onCreate looks up the entry by the detail key and takes its
 * classification, calling onMissingLap when either is missing. When the classification has a menu
 * item, an action is added, and selecting it passes that item's title and URL to a
 * LapSelectionListener host. onViewCreated creates NorveRenContentFragment with the same key in
 * its arguments. That child looks the entry up again and lists titles, texts and web links for the
 * entry and its section, or shows a stale-data header when the entry is gone.
 */
package app.laps.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.R;
import app.base.BaseApplication;
import app.list.ItemListFragment;
import app.model.LapClassification;
import app.model.LapEntry;
import app.model.LapLink;
import app.model.LapSection;
import app.util.DisplayUtils;
import app.webview.WebViews;
import norveren.ScreenFragment;

public final class NorveRenFragment extends ScreenFragment {
    /**
     * Id generated once by DisplayUtils for the custom action; onOptionsItemSelected compares
     * selections against it.
     */
    private static final int customMenuItemId = DisplayUtils.generateId("menu item custom");
    private LapClassification classification;

    public interface LapSelectionListener {
        void onLapSelected(String title, String url);
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        String itemId = getDetailKey();
        LapEntry entry = (LapEntry) BaseApplication.getApp(getContext()).getComponent().findItem(itemId);
        if (entry == null) {
            onMissingLap();
        }
        if (entry != null) {
            this.classification = entry.getClassification();
        }
        if (this.classification == null) {
            onMissingLap();
        }
    }

    /**
     * Closes a host activity of its own; in a pane the content shows the stale-data header.
     */
    private void onMissingLap() {
        finishHost();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,  MenuInflater inflater) {
        // The action appears only when the classification provides one; order 100 with
        // SHOW_AS_ACTION_IF_ROOM puts it in the bar when space allows.
        if (this.classification != null && this.classification.hasMenuItem()) {
            String title = this.classification.getMenuTitle();
            menu.add(Menu.NONE, customMenuItemId, 100, title).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        // Other items fall through to the superclass; this one is reported as handled even when
        // the host is not a listener.
        if (item.getItemId() != customMenuItemId) {
            return super.onOptionsItemSelected(item);
        }
        if (getActivity() instanceof LapSelectionListener) {
            ((LapSelectionListener) getActivity()).onLapSelected(this.classification.getMenuTitle(), this.classification.getMenuUrl());
        }
        return true;
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only on first creation; after recreation the fragment manager restores the child
        // with its arguments.
        if (savedInstanceState == null) {
            NorveRenContentFragment fragment = new NorveRenContentFragment();
            Bundle args = new Bundle();
            // This key must match the one read in reloadItems and in matchesDetailKey.
            args.putString("lap_detail_key_key", getDetailKey());
            fragment.setArguments(args);
            replaceDetailFragment(fragment);
        }
    }

    @Override
    protected boolean matchesDetailKey( Bundle arguments) {
        // Missing arguments or a missing own key never match, so a null key can never match a null
        // argument.
        if (arguments == null) {
            return false;
        }
        String detailKey = getDetailKey();
        if (detailKey == null) {
            return false;
        }
        return detailKey.equals(arguments.getString("lap_detail_key_key"));
    }

    public static final class NorveRenContentFragment extends ItemListFragment {
        @Override
        protected void reloadItems() {
            // Looks the entry up again from its own argument; an unknown key, or an entry without
            // a classification, shows only the stale-data header.
            String itemId = getArguments().getString("lap_detail_key_key", null);
            LapEntry entry = (LapEntry) BaseApplication.getApp(getContext()).getComponent().findItem(itemId);
            if (entry == null || entry.getClassification() == null) {
                Context context = getContext();
                if (context == null) {
                    return;
                }
                String message = context.getString(R.string.staleData);
                addSectionHeader(message);
                return;
            }
            LapClassification classification = entry.getClassification();
            // The section index comes from the entry; that section supplies the second block of
            // text and links.
            LapSection section = classification.getSection(entry.getSectionIndex());
            addTitle(classification.getTitle());
            addText(entry.getTitle(), entry.getSubtitle());
            // The link handler ties web items to this fragment's activity and to the parent
            // fragment.
            WebViews.LinkHandler linkHandler = new WebViews.LinkHandler() {
                @Override
                protected Activity getActivity() {
                    return NorveRenContentFragment.this.getActivity();
                }

                @Override
                protected Fragment getFragment() {
                    return getParentFragment();
                }
            };
            // Rows are added in this order: classification title, entry text and entry links, then
            // description, section text, section links and a closing spacer.
            for (LapLink link : entry.getLinks()) {
                addWebItem(link.getLabel(), link.getUrl(), linkHandler);
            }
            addTitle(classification.getDescription());
            addText(section.getTitle(), section.getSubtitle());
            for (LapLink link : section.getLinks()) {
                addWebItem(link.getLabel(), link.getUrl(), linkHandler);
            }
            addSpacer();
        }
    }
}
