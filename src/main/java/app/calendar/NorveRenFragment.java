package app.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.base.BaseApplication;
import app.events.CalendarEvent;
import app.ids.AppStrings;
import norveren.ScreenFragment;
import app.list.ItemListFragment;
import app.webview.WebViews;

public final class NorveRenFragment extends ScreenFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On recreation the content fragment is restored by the fragment manager, so it is added
        // only once.
        if (savedInstanceState == null) {
            final Fragment fragment = new NorveRenContentFragment();
            final Bundle args = new Bundle();
            // The argument key must match the one read in NorveRenContentFragment.populate.
            args.putString("lap_detail_key_key", getLapKey());
            fragment.K1(args);
            setContent(fragment);
        }
    }

    /**
     * Shows one event: a category card, then headline, date range and links.
     */
    public static final class NorveRenContentFragment extends ItemListFragment {
        @Override
        protected void populate() {
            final Context context = A();
            if (context == null) {
                return;
            }
            final String key = y().getString("lap_detail_key_key", null);
            // A missing or unknown key gives a null event, which shows only a not-found header.
            final CalendarEvent event = (CalendarEvent) BaseApplication.getApp(A()).getComponent().getLap(key);
            if (event == null) {
                addSectionHeader(context.getString(AppStrings.NOT_FOUND));
                return;
            }

            {
                {
                    String label = BaseApplication.getApp(context).getComponent().getConfig().getDateDetailsLabel();
                    // Falls back to the default title when the config has no label.
                    if (label == null) {
                        label = context.getString(AppStrings.DEFAULT_TITLE);
                    }
                    addTitle(label);
                }
                addDetailItem(new DetailItem() {
                    @Override
                    protected Drawable getIcon() {
                        return event.getCategory().getIcon();
                    }

                    @Override
                    protected String getTitle() {
                        return event.getCategory().getTitle();
                    }

                    @Override
                    protected String getSubtitle() {
                        return event.getCategory().getSubtitle();
                    }

                    @Override
                    protected String getDescription() {
                        return event.getCategory().getDescription();
                    }
                });
            }

            {
                addTitle(context.getString(AppStrings.DETAILS));

                addHeader(event.getHeadline());

                // Undated events have no date row.
                if (!event.isUndated()) {
                    addTitle(context.getString(AppStrings.DATE_LABEL));
                    addText(event.getTimeRange().formatStart(), event.getTimeRange().formatEnd());
                }

                if (event.hasLinks()) {
                    addTitle(context.getString(AppStrings.LINKS));
                    addWebItem(null, event.getLinks(), new WebViews.LinkHandler() {
                        @Override
                        protected Activity getHostActivity() {
                            return NorveRenContentFragment.this.s();
                        }

                        @Override
                        protected Fragment getHostFragment() {
                            return NorveRenContentFragment.this.O();
                        }
                    });
                }
            }

            // Called after all items are added, so the list is redrawn once.
            refresh();
        }
    }
}
