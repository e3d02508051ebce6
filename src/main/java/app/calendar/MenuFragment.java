/*
 * Top-level screen fragment that adds calendar, locations, refresh, settings and development
 * entries to the options menu. A selected entry becomes an action object that is delivered to the
 * activity's MenuActionListener. On first creation it embeds either CalendarFragment or
 * LapTabsFragment as its detail fragment under one tag, depending on AppState.shouldShowDates.
 * matchesDetailKey lets later arguments switch the tab in the tab list.
 */
package app.calendar;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.base.BaseApplication;
import app.core.AppState;
import app.R;
import norveren.ScreenFragment;
import app.list.BaseFragment;
import app.util.DisplayUtils;

public final class MenuFragment extends ScreenFragment {
    /**
     * Item ids come from names, so the menu switch matches the ids used in onCreateOptionsMenu.
     */
    private static final int menuRefreshId = DisplayUtils.generateId("menu item refresh");
    private static final int menuCalendarId = DisplayUtils.generateId("menu item calendar");
    private static final int menuSettingsId = DisplayUtils.generateId("menu item settings");
    private static final int menuLocationsId = DisplayUtils.generateId("menu item locations");
    private static final int menuDevelopmentId = DisplayUtils.generateId("menu item development");
    /**
     * Set when onViewCreated chooses the tab list over the calendar; showsTabs reports it.
     */
    private boolean compactAspect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's menu callbacks are not invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        final Context context = getContext();
        // The calendar entry is left out when there is no context or when calendar mode is turned
        // off in the store.
        if (context != null && !BaseApplication.getApp(context).getComponent().getStore().isCalendarModeDisabled()) {
            // The order values 100 to 103 fix the entry order; the development entry's 100001
            // places it after them.
            final MenuItem calendarItem = menu.add(Menu.NONE, menuCalendarId, 100, R.string.CALENDAR);
            calendarItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            calendarItem.setIcon(R.drawable.calendar);
        }

        final MenuItem locations = menu.add(Menu.NONE, menuLocationsId, 101, R.string.LOCATIONS);
        locations.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        locations.setIcon(R.drawable.locations);
        final MenuItem refresh = menu.add(Menu.NONE, menuRefreshId, 102, R.string.REFRESH);
        refresh.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        refresh.setIcon(R.drawable.refresh);
        final MenuItem settings = menu.add(Menu.NONE, menuSettingsId, 103, R.string.SETTINGS);
        settings.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        settings.setIcon(R.drawable.settings);

        BaseApplication.getApp(context);
        // The development entry appears only in a development build that also has the on-device
        // flag set.
        if (BaseApplication.isDevBuild() && BaseApplication.getApp(context).getComponent().getStore().runningDevelopmentOnDevice()) {
            final MenuItem development = menu.add(Menu.NONE, menuDevelopmentId, 100001, R.string.DEVELOPMENT);
            development.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            development.setIcon(R.drawable.development);
        }
        // The base class is called last, so whatever it adds comes after these entries.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == menuCalendarId) {
            // The calendar entry is sent as a search, with the current detail title as its query.
            final String query = getDetailTitle();
            // Each branch reports the delivery result as whether the item was handled.
            return notifyActivityListener(new SearchMenuAction(this, query));
        } else if (id == menuLocationsId) {
            return notifyActivityListener(new ShowLocationsAction(this));
        } else if (id == menuRefreshId) {
            return notifyActivityListener(new RefreshAction(this));
        } else if (id == menuSettingsId) {
            return notifyActivityListener(new ShowSettingsAction(this));
        } else if (id == menuDevelopmentId) {
            return notifyActivityListener(new ShowDevelopmentAction(this));
        }
        // Ids not created here fall through to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only on first creation; after recreation the detail fragment comes back under the same
        // tag, and compactAspect stays unset.
        if (savedInstanceState == null) {
            final Context context = view.getContext();
            final boolean showCalendar = AppState.shouldShowDates(context);
            compactAspect = !showCalendar;
            final BaseFragment fragment;
            if (showCalendar) {
                fragment = new CalendarFragment();
            } else {
                fragment = new LapTabsFragment();
                // Only the lap_aspect_type value is passed on to the tab list, and only when it is
                // present.
                if (getArguments() != null) {
                    final String key = getArguments().getString("lap_aspect_type");
                    if (key != null) {
                        final Bundle args = new Bundle();
                        args.putString("lap_aspect_type", key);
                        fragment.setArguments(args);
                    }
                }
            }
            // The tag is the one matchesDetailKey looks up.
            addDetailFragment(fragment, "lap_date_aspect");
        }
    }

    @Override
    protected boolean matchesDetailKey(final Bundle arguments) {
        // New arguments of this section select their tab, but only when the content is the tab list.
        if (arguments == null) {
            return false;
        }
        final Fragment f = getChildFragmentManager().findFragmentByTag("lap_date_aspect");
        if (!(f instanceof LapTabsFragment)) {
            return false;
        }
        // The result of the tab lookup decides whether the arguments count as a match.
        return ((LapTabsFragment) f).selectPeriodTab(arguments.getString("lap_aspect_type"));
    }

    @Override
    protected boolean showsTabs() {
        return compactAspect;
    }

    /**
     * Implemented by the host activity; each action object calls exactly one of these methods.
     */
    public interface MenuActionListener {
        void onSearch(String query);

        void onMenuAction(MenuAction action);

        enum MenuAction {
            REFRESH,
            SHOW_LOCATIONS,
            SHOW_SETTINGS,
            SHOW_DEVELOPMENT
        }
    }

    /**
     * An inner class, so every subclass needs a MenuFragment enclosing instance; the final method
     * fixes the listener type each action is delivered to.
     */
    abstract class MenuActionBase extends BaseFragment.ActivityListener<MenuActionListener> {
        @Override
        protected final Class<MenuActionListener> getListenerClass() {
            return MenuActionListener.class;
        }
    }
}
