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
import app.ids.AppStrings;
import app.ids.IconIds;
import norveren.ScreenFragment;
import app.list.BaseFragment;
import app.util.DisplayUtils;

public final class MenuFragment extends ScreenFragment {
    /**
     * Item ids come from names, so the switch in P0 matches the ids used in onCreateOptionsMenu.
     */
    private static final int menuRefreshId = DisplayUtils.idFor("menu item refresh");
    private static final int menuCalendarId = DisplayUtils.idFor("menu item calendar");
    private static final int menuSettingsId = DisplayUtils.idFor("menu item settings");
    private static final int menuLocationsId = DisplayUtils.idFor("menu item locations");
    private static final int menuDevelopmentId = DisplayUtils.idFor("menu item development");
    private boolean compactAspect;

    @Override
    public void B0(Bundle savedInstanceState) {
        super.B0(savedInstanceState);
        // Opts this fragment in to option menu callbacks; without it the items below never appear.
        M1(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        final Context context = A();
        // The calendar item is left out when there is no context or calendar mode is disabled.
        if (context != null && !BaseApplication.getApp(context).getComponent().getConfig().isCalendarModeDisabled()) {
            final MenuItem calendarItem = menu.add(Menu.NONE, menuCalendarId, 100, AppStrings.CALENDAR);
            calendarItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            calendarItem.setIcon(IconIds.CALENDAR);
        }

        final MenuItem locations = menu.add(Menu.NONE, menuLocationsId, 101, AppStrings.LOCATIONS);
        locations.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        locations.setIcon(IconIds.LOCATIONS);
        final MenuItem refresh = menu.add(Menu.NONE, menuRefreshId, 102, AppStrings.REFRESH);
        refresh.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        refresh.setIcon(IconIds.REFRESH);
        final MenuItem settings = menu.add(Menu.NONE, menuSettingsId, 103, AppStrings.SETTINGS);
        settings.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        settings.setIcon(IconIds.SETTINGS);

        BaseApplication.getApp(context);
        if (BaseApplication.isDevelopmentBuild() && BaseApplication.getApp(context).getComponent().getConfig().runningDevelopmentOnDevice()) {
            // Order 100001 places the development item after all normal items.
            final MenuItem development = menu.add(Menu.NONE, menuDevelopmentId, 100001, AppStrings.DEVELOPMENT);
            development.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            development.setIcon(IconIds.DEVELOPMENT);
        }
        // Called last so items the superclass adds follow these.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean P0(MenuItem item) {
        final int id = item.getItemId();
        if (id == menuCalendarId) {
            final String query = getQuery();
            // Each action hands the click to the MenuActionListener; the return value reports
            // whether it was handled.
            return runAction(new SearchMenuAction(this, query));
        } else if (id == menuLocationsId) {
            return runAction(new ShowLocationsAction(this));
        } else if (id == menuRefreshId) {
            return runAction(new RefreshAction(this));
        } else if (id == menuSettingsId) {
            return runAction(new ShowSettingsAction(this));
        } else if (id == menuDevelopmentId) {
            return runAction(new ShowDevelopmentAction(this));
        }
        return super.P0(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            final Context context = view.getContext();
            final boolean showCalendar = AppState.shouldShowDates(context);
            // Tabs are shown only when the tab list is used in place of the calendar.
            compactAspect = !showCalendar;
            final BaseFragment fragment;
            if (showCalendar) {
                fragment = new CalendarFragment();
            } else {
                fragment = new LapTabsFragment();
                // Forwards the requested aspect type so the tab list opens on that tab.
                if (y() != null) {
                    final String key = y().getString("lap_aspect_type");
                    if (key != null) {
                        final Bundle args = new Bundle();
                        args.putString("lap_aspect_type", key);
                        fragment.K1(args);
                    }
                }
            }
            replaceContent(fragment, "lap_date_aspect");
        }
    }

    @Override
    protected boolean handleArguments(final Bundle savedInstanceState) {
        // Tab selection is restored only on recreation, and only when the content is the tab list.
        if (savedInstanceState == null) {
            return false;
        }
        final Fragment f = z().findFragmentByTag("lap_date_aspect");
        if (!(f instanceof LapTabsFragment)) {
            return false;
        }
        return ((LapTabsFragment) f).selectTab(savedInstanceState.getString("lap_aspect_type"));
    }

    @Override
    protected boolean showsTabs() {
        return compactAspect;
    }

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
     * Fixes the listener type for every menu action in this package.
     */
    abstract class MenuActionBase extends BaseFragment.ListenerAction<MenuActionListener> {
        @Override
        protected final Class<MenuActionListener> getListenerClass() {
            return MenuActionListener.class;
        }
    }
}
