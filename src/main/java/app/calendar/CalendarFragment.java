/*
 * Shows a swipeable month calendar above or beside a child list fragment that shows the selected
 * day. The ViewPager has 24 pages, and page 12 holds the month of baseCalendar. Each page builds a
 * CalendarView that shares this fragment's EventRepository and DaySelection. Tapping a day updates
 * that shared selection and pushes it to the child AspectSheetFragment. Broadcast receivers
 * registered in onAttach reapply settings or reload data and refresh every live grid, and onDetach
 * unregisters them. The root view is wrapped in a FrameLayout that picks a vertical or horizontal
 * split between calendar and details on every measure pass.
 */
package app.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseApplication;
import app.calendar.view.CalendarView;
import app.core.BroadcastAction;
import app.data.DayInfo;
import app.data.DaySelection;
import app.data.EventRepository;
import app.R;
import app.list.BaseFragment;
import app.model.AppConfig;
import app.model.Period;
import app.util.DateFormatter;
import app.util.DisplayUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CalendarFragment extends BaseFragment {
    /**
     * Seven weekday header labels in column order; updateMonthHeader rewrites their text whenever
     * the visible month or the first weekday changes.
     */
    private final List<TextView> dayLabels = new ArrayList<>();
    /**
     * Holds the grids of the pages the pager currently keeps alive: instantiateItem adds each grid
     * and destroyItem removes it, so refreshes, selection and marker changes reach only live
     * pages.
     */
    private final Set<CalendarView> dayGrids = new HashSet<>();
    /**
     * Anchor for page 12; resetToToday moves it to the start of today, and getMonthCalendar works
     * on clones so the anchor itself never shifts.
     */
    private final Calendar baseCalendar = Calendar.getInstance();
    /**
     * The month header always uses German month names, whatever the device locale.
     */
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy", Locale.GERMAN);
    private final EventRepository dataSource = new EventRepository();
    /**
     * The one selection shared by every grid listener; it is also handed to
     * AspectSheetFragment.setSelection, which takes a Period, so a DaySelection must be a Period.
     */
    private final DaySelection selection = new DaySelection();
    private BroadcastAction.ActionReceiver configChangedReceiver;
    private BroadcastAction.ActionReceiver dataChangedReceiver;
    private TextView monthLabel;
    private ViewPager pager;
    /**
     * Cached preference values; applySettings compares against them so pages are rebuilt or
     * restyled only on a real change.
     */
    private boolean startsOnSunday;
    private boolean fullButtonMarkers;

    /**
     * Each label is inflated without a parent and given its layout params after being added;
     * MATCH_PARENT with weight 1 gives seven columns of equal width.
     */
    private void addDayLabels(LayoutInflater inflater, ViewGroup dayLabelsView) {
        for (int i = 0; i < 7; ++i) {
            TextView label = (TextView) inflater.inflate(R.layout.day_label, null);
            dayLabelsView.addView(label);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1.0f;
            label.setLayoutParams(params);
            this.dayLabels.add(label);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The null checks keep a reattach from registering a second receiver; onDetach clears both
        // fields so the next attach registers again.
        if (this.configChangedReceiver == null) {
            // Settings changes that arrive while the fragment is hidden are skipped.
            this.configChangedReceiver = BroadcastAction.CONFIG_CHANGED.register(context, new BroadcastAction.ActionReceiver() {
                @Override
                public void handleIntent(Intent intent) {
                    if (!isHidden()) {
                        applySettings();
                    }
                }
            });
        }
        // Preferences are read here, before any view exists, so the first pages the adapter builds
        // already use the right week start and marker style.
        AppConfig preferences = BaseApplication.getApp(context).getComponent().getStore();
        this.startsOnSunday = preferences.startsWeekWithSunday();
        this.fullButtonMarkers = preferences.usesFullButtonCategoryMarkers();
        if (this.dataChangedReceiver == null) {
            // Unlike the settings receiver, this one reloads data even while the fragment is
            // hidden.
            this.dataChangedReceiver = BroadcastAction.DATAVIEW_CHANGED.register(context, new BroadcastAction.ActionReceiver() {
                @Override
                public void handleIntent(Intent intent) {
                    dataSource.reload(context);
                    refreshDayGrids();
                }
            });
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.calendar, container, false);
        final View detailsView = rootView.findViewById(R.id.DETAILS);
        final LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.CONTENT);
        ViewGroup dayLabelsView = (ViewGroup) rootView.findViewById(R.id.DAY_LABELS);
        addDayLabels(inflater, dayLabelsView);
        this.monthLabel = (TextView) rootView.findViewById(R.id.MONTH_LABEL);
        ImageView previousButton = (ImageView) rootView.findViewById(R.id.PREVIOUS_BUTTON);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPreviousMonth();
            }
        });
        ImageView nextButton = (ImageView) rootView.findViewById(R.id.NEXT_BUTTON);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNextMonth();
            }
        });
        // In night mode the arrow icons are tinted white.
        if (BaseApplication.getApp(container.getContext()).isNightMode()) {
            previousButton.setColorFilter(Color.WHITE);
            nextButton.setColorFilter(Color.WHITE);
        }
        this.pager = (ViewPager) rootView.findViewById(R.id.PAGER);
        this.pager.setAdapter(new CalendarPagerAdapter());
        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int value) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping and the arrow buttons both land here, so the month title and weekday
                // labels follow the visible page.
                updateMonthHeader(position);
            }
        });
        // Layout example at density 1: the ideal details height is 400 px, so the calendar needs
        // at least ceil(400 / 0.65) = 616 px. On an 800 x 400 screen the height is below that and
        // the screen is wider than tall, so the split is horizontal. The details width is
        // min(ceil(520), min(400, 800 - 300)) = 400. On a 400 x 500 screen the split is vertical,
        // with a details height of min(325, 400) = 325.
        ViewGroup splitFrame = new FrameLayout(container.getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) detailsView.getLayoutParams();

                int idealDetailsHeight = DisplayUtils.dpToPx(getContext(), 400);
                int minimumCalendarHeight = (int) Math.ceil((float) idealDetailsHeight / 0.65f);

                if (height < minimumCalendarHeight && width > height) {
                    // Short, wide display: switch from a vertical split to a horizontal split
                    contentLayout.setOrientation(LinearLayout.HORIZONTAL);
                    layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;

                    int idealDetailsWidth = Math.min(idealDetailsHeight, width - DisplayUtils.dpToPx(getContext(), 300));

                    layoutParams.width = Math.min((int) Math.ceil((float) width * 0.65f), idealDetailsWidth);

                } else {
                    // Vertical split: the details take at most 65% of the height, capped at the ideal height
                    contentLayout.setOrientation(LinearLayout.VERTICAL);
                    layoutParams.height = Math.min((int) Math.ceil((float) height * 0.65f), idealDetailsHeight);
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                }
                // The details size must be set before super.onMeasure so it takes effect in this
                // same measure pass.
                detailsView.setLayoutParams(layoutParams);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        splitFrame.addView(rootView);
        // The wrapper, not the inflated root, becomes the fragment's view, so its onMeasure runs
        // on every layout.
        return splitFrame;
    }

    // Page 12 shows the month of baseCalendar; every other page is offset by whole months.
    private Calendar getMonthCalendar(int position) {
        // Example: position 10 gives an offset of -2, two months before the anchor; position 23
        // gives +11.
        int monthOffset = position - 12;
        // A clone, so the shared anchor stays unchanged.
        Calendar calendar = (Calendar) this.baseCalendar.clone();
        if (this.startsOnSunday) {
            // Otherwise the week start comes from the default locale.
            calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        }
        // Adding months can clamp the day to the end of a shorter month, which is harmless because
        // the day is set to 1 next.
        calendar.add(Calendar.MONTH, monthOffset);
        // The grid starts at the first of the month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }

    private void showNextMonth() {
        movePager(1);
    }

    private void movePager(int delta) {
        // The pager clamps targets outside 0 to 23, so the arrows do nothing on the first or last
        // page.
        pager.setCurrentItem(pager.getCurrentItem() + delta, true);
    }

    private void showPreviousMonth() {
        movePager(-1);
    }

    /**
     * A new week start changes every page's column layout, so the whole adapter is replaced and
     * the view returns to today. A marker style change is applied in place to the live grids.
     */
    private void applySettings() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        AppConfig preferences = BaseApplication.getApp(context).getComponent().getStore();
        boolean weekStartsSunday = preferences.startsWeekWithSunday();
        if (this.startsOnSunday != weekStartsSunday) {
            this.startsOnSunday = weekStartsSunday;
            // Pages already built used the old first weekday, so a fresh adapter builds them all
            // again.
            this.pager.setAdapter(new CalendarPagerAdapter());
            resetToToday();
        }
        boolean newFullButton = preferences.usesFullButtonCategoryMarkers();
        if (this.fullButtonMarkers != newFullButton) {
            setMarkerStyle(newFullButton);
        }
    }

    private void refreshDayGrids() {
        for (CalendarView grid : this.dayGrids) {
            grid.refresh();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child list is added only on first creation; after recreation the fragment manager
        // restores it under the same tag.
        if (savedInstanceState == null) {
            Fragment aspectFragment = new AspectSheetFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.ASPECT_CONTAINER, aspectFragment, "lap_aspect_fragment").commit();
            // Runs the transaction at once, so the syncAspectFragment call below can already find
            // the child by its tag.
            getChildFragmentManager().executePendingTransactions();
        }
        // Also runs after a restore, so the pager always opens on the current month, while the
        // selected day can be an older saved one.
        resetToToday();
        long selectedDate = DateFormatter.startOfDay(new Date());
        if (savedInstanceState != null) {
            // Restores the saved day; falls back to today when no day was selected.
            selectedDate = savedInstanceState.getLong("ASPECT_CALENDAR_DATE_STATE_KEY", selectedDate);
        }
        // The day comes from the data source that resetToToday has just reloaded.
        DayInfo dayInfo = dataSource.getDay(selectedDate);
        selection.setSelectedDay(dayInfo);
        syncAspectFragment();
    }

    private void resetToToday() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        long today = DateFormatter.startOfDay(new Date());
        this.baseCalendar.setTimeInMillis(today);
        // The data is reloaded before the grids are refreshed, so they draw fresh data.
        dataSource.reload(context);
        // Jumps without animation. The header is then updated directly, because no page-selected
        // callback fires when the pager is already on page 12.
        this.pager.setCurrentItem(12, false);
        refreshDayGrids();
        updateMonthHeader(12);
    }

    private void updateSelectedDate(DayInfo dayInfo) {
        for (CalendarView grid : this.dayGrids) {
            // Every live grid gets the date, including pages kept off screen next to the visible
            // one.
            grid.setSelectedDate(dayInfo.getDate());
        }
    }

    private void setMarkerStyle(boolean full) {
        this.fullButtonMarkers = full;
        for (CalendarView grid : this.dayGrids) {
            grid.setUsesFullButtonCategoryMarkers(full);
        }
    }

    private void syncAspectFragment() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("lap_aspect_fragment");
        // The instanceof test also covers the case where no fragment has the tag yet, when the
        // lookup yields null.
        if (fragment instanceof AspectSheetFragment) {
            ((AspectSheetFragment) fragment).setSelection(this.selection);
        }
    }

    private void updateMonthHeader(int position) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Calendar cal = getMonthCalendar(position);
        String text = this.monthFormat.format(cal.getTime());
        this.monthLabel.setText(text);
        // The array order Sunday to Saturday matches Calendar.SUNDAY = 1 through SATURDAY = 7,
        // hence the offset of firstDayOfWeek - 1. With Monday first the offset is 1, column 0
        // reads Monday and column 6 reads (6 + 1) % 7 = 0, Sunday.
        int[] dayLabelIds = {R.string.SUNDAY, R.string.MONDAY, R.string.TUESDAY, R.string.WEDNESDAY, R.string.THURSDAY, R.string.FRIDAY, R.string.SATURDAY};
        int offset = cal.getFirstDayOfWeek() - 1;
        for (int i = 0; i < this.dayLabels.size(); ++i) {
            TextView label = this.dayLabels.get(i);
            label.setText(context.getString(dayLabelIds[(i + offset) % 7]));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DayInfo selectedDate = this.selection.getSelectedDay();
        // Without a selection nothing is saved, and onViewCreated then falls back to today.
        if (selectedDate != null) {
            long aspectCalendarDate = selectedDate.getMillis();
            outState.putLong("ASPECT_CALENDAR_DATE_STATE_KEY", aspectCalendarDate);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // getContext() is still the context the receivers were registered with in onAttach.
        BroadcastAction.unregister(getContext(), this.configChangedReceiver);
        this.configChangedReceiver = null;
        BroadcastAction.unregister(getContext(), this.dataChangedReceiver);
        this.dataChangedReceiver = null;
    }

    /**
     * Builds one CalendarView per month page and keeps dayGrids in step with the pages the pager
     * holds.
     */
    private class CalendarPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Context context = container.getContext();
            // New pages take the current marker style, so they match what setMarkerStyle applied
            // to the grids that already exist.
            CalendarView grid = new CalendarView(context, fullButtonMarkers);
            container.addView(grid);
            grid.setOnSelectionListener(new CalendarView.OnDaySelectedListener() {
                @Override
                public void onDaySelected(DayInfo dayInfo, boolean isCurrentMonth, boolean isBefore) {
                    // A tap on a leading or trailing day from another month flips the pager toward
                    // that month. The date is then marked on every live grid, because the
                    // neighbour page usually already exists and would otherwise keep its old
                    // selection.
                    if (!isCurrentMonth) {
                        if (isBefore) {
                            showPreviousMonth();
                        } else {
                            showNextMonth();
                        }
                        updateSelectedDate(dayInfo);
                    }
                    selection.setSelectedDay(dayInfo);
                    syncAspectFragment();
                }
            });
            grid.setDataSource(dataSource);
            // Each page's month depends only on its position and the anchor, so a page rebuilt
            // after being destroyed shows the same month again.
            Calendar monthCalendar = getMonthCalendar(position);
            grid.setStartDate(monthCalendar);
            grid.refresh();
            DayInfo selectedDate = selection.getSelectedDay();
            // Restores the highlight on pages created after a day was chosen.
            if (selectedDate != null) {
                grid.setSelectedDate(selectedDate.getDate());
            }
            dayGrids.add(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // The page object is the grid itself, so it is removed from the set by identity.
            dayGrids.remove(object);
        }

        @Override
        public int getCount() {
            // 24 pages: positions 0 to 11 are the twelve months before the anchor month and 13 to
            // 23 the eleven after it.
            return 24;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity is the match.
            return view == object;
        }

    }

    /**
     * Child list for the selected day; the parent pushes its DaySelection through setSelection.
     */
    public static class AspectSheetFragment extends LapListFragment {
        private Period selection;

        private void setSelection(Period period) {
            selection = period;
            // A null period is stored but triggers no reload.
            if (period != null) {
                reloadItems();
            }
        }

        @Override
        protected Pair<Period, Integer> getLapAspect() {
            // The period may still be null before the parent has pushed a selection; reloadItems
            // deals with that case.
            return new Pair<Period, Integer>(selection, 0);
        }

        @Override
        protected void reloadItems() {
            // With no period yet, it asks the parent to push its selection. That selection field
            // is never null, so setSelection calls back here with a value and the super branch
            // runs.
            if (selection == null) {
                final Fragment parent = getParentFragment();
                if (parent instanceof CalendarFragment) {
                    ((CalendarFragment) parent).syncAspectFragment();
                }
            } else {
                super.reloadItems();
            }
        }
    }
}
