/*
 * Screen fragment that shows the details of one calendar event. On first creation it installs a
 * NorveRenContentFragment that carries its detail key as an argument. The content fragment looks
 * that key up in the app component, casts the result to CalendarEvent and builds a list. The list
 * holds a title, a category item, the headline, the date range for dated events and the links. If
 * no item is found, a single section header takes its place.
 */
package app.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.base.BaseApplication;
import app.R;
import app.model.content.CalendarEvent;
import norveren.ScreenFragment;
import app.list.ItemListFragment;
import app.webview.WebViews;

public final class NorveRenFragment extends ScreenFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the content fragment is restored by the fragment manager, so it is not
        // added twice.
        if (savedInstanceState == null) {
            final NorveRenContentFragment fragment = new NorveRenContentFragment();
            final Bundle args = new Bundle();
            // The argument key must match the one read in NorveRenContentFragment.reloadItems.
            args.putString("lap_detail_key_key", getDetailKey());
            fragment.setArguments(args);
            replaceDetailFragment(fragment);
        }
    }

    public static final class NorveRenContentFragment extends ItemListFragment {
        @Override
        protected void reloadItems() {
            final Context context = getContext();
            if (context == null) {
                return;
            }
            final String key = getArguments().getString("lap_detail_key_key", null);
            // Whatever the component returns for this key is cast to CalendarEvent.
            final CalendarEvent event = (CalendarEvent) BaseApplication.getApp(context).getComponent().findItem(key);
            if (event == null) {
                addSectionHeader(context.getString(R.string.NOT_FOUND));
                return;
            }

            {
                {
                    // A label from the store takes priority; when it is null, the default title
                    // string is used.
                    String label = BaseApplication.getApp(context).getComponent().getStore().getDateDetailsLabel();
                    if (label == null) {
                        label = context.getString(R.string.DEFAULT_TITLE);
                    }
                    addTitle(label);
                }
                // The anonymous item reads each category field from the event when asked, not when
                // it is added.
                addDetailItem(new DetailItem() {
                    @Override
                    protected Drawable getIcon() {
                        return event.getCategory().getIcon();
                    }

                    @Override
                    protected String getTitle() {
                        return event.getCategory().getName();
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
                addTitle(context.getString(R.string.DETAILS));

                addHeader(event.getHeadline());

                // Undated events skip the date section entirely; otherwise start and end are
                // formatted as two separate pieces of text.
                if (!event.isUndated()) {
                    addTitle(context.getString(R.string.DATE_LABEL));
                    addText(event.getTimeRange().formatStart(), event.getTimeRange().formatEnd());
                }

                // The links section appears only when the event reports that it has links.
                if (event.hasLinks()) {
                    addTitle(context.getString(R.string.LINKS));
                    // The handler supplies this fragment's activity and its parent screen fragment
                    // for opening the links.
                    addWebItem(null, event.getLinks(), new WebViews.LinkHandler() {
                        @Override
                        protected Activity getActivity() {
                            return NorveRenContentFragment.this.getActivity();
                        }

                        @Override
                        protected Fragment getFragment() {
                            return getParentFragment();
                        }
                    });
                }
            }

            // Called once all sections have been added, so the list is updated in a single step.
            refresh();
        }
    }
}
