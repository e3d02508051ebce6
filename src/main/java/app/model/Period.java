/*
 * Models the fixed set of time filters (today, tomorrow, week, month, all), each with string and
 * drawable resource ids, built once into a shared static list by listAll. Week and month are
 * relative: they are browsed by integer offsets whose range comes from getFirstOffset and
 * getLastOffset, counted by countItems and labelled by getTitleForOffset. getEventsForOffset reads
 * events from the app's current Snapshot and asks computeRange for a window that includes its
 * start and excludes its end, measured from local midnight. It then drops events of hidden
 * categories and sorts the rest. The store's showsPastDates setting both allows negative offsets
 * and moves where each window starts.
 */
package app.model;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.base.BaseApplication;
import app.R;
import app.model.content.CalendarEvent;
import app.model.content.Category;
import app.net.UpdateManager;
import app.util.DateFormatter;

public class Period extends PlistModel {

    public enum Kind {
        TODAY("today"), TOMORROW("tomorrow"), WEEK("week"), MONTH("month"), ALL("all"), UNDEFINED("undefined");
        
        /**
         * Linear search over the constants; an unknown or null value matches none and yields
         * UNDEFINED rather than throwing.
         */
        public static Kind fromValue(final String value) {
            
            for (final Kind kind : Kind.values())
                if (kind.value.equals(value))
                    return kind;
                
            return UNDEFINED;
        }

        public final String value;
        
        private Kind(final String value) {
            this.value = value;
        }
    }
    
    // STATIC
    
    private static List<Period> allPeriods;
    
    /**
     * Returns null for UNDEFINED, since listAll never creates a Period for it.
     */
    public static Period findByKind(final Kind kind) {
        
        for (final Period period : listAll())
            if (period.getKind() == kind)
                return period;
        
        return null;
    }
    
    /**
     * Fills one shared list on the first call, with a Period for each kind in declaration order
     * except UNDEFINED. Every later call returns that same list instance, so all callers work with
     * the same Period objects.
     */
    public static List<Period> listAll() {
        
        if (allPeriods == null) {
            allPeriods = new ArrayList<Period>();
            for (final Kind kind : Kind.values())
                if (kind != Kind.UNDEFINED)
                    allPeriods.add(new Period(kind));
        }
        
        return allPeriods;
    }
    
    private final Kind kind;
    
    private String key;
    
    private int titleRes;
    private int labelRes;
    private int iconRes;
    private int previousRes;
    private int nextRes;
    
    private int unitRes;
    
    private int summaryRes;
    
    /**
     * Resource ids not assigned for a kind stay 0. Only WEEK and MONTH get unitRes, previousRes
     * and nextRes, so only they can be given non-zero offsets in getTitleForOffset; UNDEFINED gets
     * no ids at all.
     */
    protected Period(final Kind kind) {
        this.kind = kind;
        
        switch (kind) {
        case TODAY:
            titleRes = R.string.period_today;
            labelRes = R.string.period_today;
            iconRes = R.drawable.period_today;
            summaryRes = R.string.period_today_summary;
            key = "0";
            break;
            
        case TOMORROW:
            titleRes = R.string.period_tomorrow;
            labelRes = R.string.period_tomorrow;
            iconRes = R.drawable.period_tomorrow;
            summaryRes = R.string.period_tomorrow_summary;
            key = "1";
            break;
            
        case WEEK:
            titleRes = R.string.period_week;
            labelRes = R.string.period_week_label;
            unitRes = R.string.period_week_unit;
            previousRes = R.string.period_previous_week;
            nextRes = R.string.period_next_week;
            iconRes = R.drawable.period_week;
            summaryRes = R.string.period_week_summary;
            key = "2";
            break;
            
        case MONTH:
            titleRes = R.string.period_month;
            labelRes = R.string.period_month_label;
            unitRes = R.string.period_month_unit;
            previousRes = R.string.period_previous_month;
            nextRes = R.string.period_next_month;
            iconRes = R.drawable.period_month;
            summaryRes = R.string.period_month_summary;
            key = "3";
            break;
            
        case ALL:
            titleRes = R.string.period_all;
            labelRes = R.string.period_all_label;
            iconRes = R.drawable.period_all;
            summaryRes = R.string.period_all_summary;
            key = "4";
            break;
        
        default:
            break;
        }
            
    }
    
    /**
     * Only reached for relative kinds, so 53 applies to WEEK and 12 to MONTH.
     */
    private int maxOffset() {
        return kind == Kind.WEEK ? 53 : 12;
    }
    
    /**
     * Counts every selectable offset including 0. WEEK with past dates shown gives 53 back + 53
     * forward + 1 = 107, and without them 0 + 53 + 1 = 54; MONTH with past dates gives 12 + 12 + 1
     * = 25.
     */
    public int countItems(final Context context) {
        
        if (!isRelative())
            return 1;
        
        final int forward = Math.abs(getLastOffset());
        final int backward = Math.abs(getFirstOffset(context));
        return backward + forward + 1;
    }
    
    public String getLabel(final Context context) {
        return context.getString(labelRes);
    }
    
    public int getIconRes() {
        return iconRes;
    }
    
    public String getTitle(final Context context) {
        return context.getString(titleRes);
    }
    
    /**
     * Offset 0 uses the period title, and -1 and 1 use the dedicated previous and next strings.
     * Larger distances are built from a prefix, the absolute count and the unit, e.g. offset -3
     * for WEEK gives the past prefix, " 3 " and the week unit.
     */
    public String getTitleForOffset(final Context context, final int offset) {
        
        // handle special cases
        if (offset == 0)
            return getTitle(context);
        
        if (offset == -1)
            return context.getString(previousRes);
        
        if (offset == 1)
            return context.getString(nextRes);
        
        // fallback to x weeks ago for generic relative offsets
        if (offset < -1)
            return context.getString(R.string.offset_past_prefix) + " "  + (-offset) + " " + context.getString(unitRes);
        
        if (offset > 1)
            return context.getString(R.string.offset_future_prefix) + " " + offset + " " + context.getString(unitRes);
        
        return getTitle(context);
    }
    
    /**
     * Current time in the default time zone, cut back to 00:00:00.000 today; every window in
     * computeRange is measured from this instant.
     */
    protected Calendar startOfDay() {
        final Calendar start = Calendar.getInstance();
        start.set(Calendar.MILLISECOND, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.HOUR_OF_DAY, 0);
        return start;
    }
    
    public Kind getKind() {
        return kind;
    }
    
    public boolean isRelative() {
        return kind == Kind.MONTH || kind == Kind.WEEK;
    }
    
    /**
     * The data source and the past-dates setting are read from the app component at call time, so
     * the result reflects whatever snapshot is current then.
     */
    public List<CalendarEvent> getEventsForOffset(final Context context, final int offset) {
        
        final BaseApplication app = BaseApplication.getApp(context);
        final UpdateManager comp = app.getComponent();
        
        final Snapshot dataSource = comp.getDataSource();
        final Collection<CalendarEvent> allEvents = dataSource.getEvents();
        
        final boolean showPast = comp.getStore().showsPastDates();
        final Calendar start = startOfDay();
    
        final Pair<Calendar, Calendar> range = computeRange(context, kind, start, offset, showPast);
        
        if (range == null)
            return Collections.emptyList();
        
        final Calendar rangeStart = range.first;
        final Calendar rangeEnd = range.second;
        
        final List<CalendarEvent> results = new ArrayList<CalendarEvent>();
        
        final long startTime = rangeStart.getTimeInMillis();
        final long endTime = rangeEnd.getTimeInMillis();
        
        for (final CalendarEvent event : allEvents) {
        
            final Category category = event.getCategory();
            // Events in hidden categories are skipped for every period.
            if (category.isHidden())
                continue;
            
            final Date eventDate = event.getPickupDate();
            final long eventTime = eventDate.getTime();
            
            // The start is inclusive and the end exclusive, so an event exactly at the midnight
            // ending one window belongs to the next one.
            if (eventTime >= startTime && eventTime < endTime)
                results.add(event);
        }
        
        // sort using the events' natural order
        Collections.sort(results);
        
        return results;
    }
    
    /**
     * Returns the pair (window start, exclusive window end). In the default branch (ALL and
     * UNDEFINED) the window ends one year after today's midnight. It starts at today's midnight,
     * or one year before it when past dates are shown.
     */
    protected Pair<Calendar, Calendar> computeRange(final Context context, final Kind kind, final Calendar start, final int offset, final boolean showPast) {
        
        Calendar first;
        Calendar second;
            
        switch (kind) {
        case TODAY:
            second = (Calendar) start.clone();
            second.add(Calendar.DAY_OF_YEAR, +1);
            
            // Both branches give today's midnight as the start; showPast only decides whether
            // first is a copy or the passed calendar itself.
            first = showPast ? (Calendar) start.clone() : start;
            break;
        
        // Tomorrow spans from the next midnight to the one after it, whatever showPast is.
        case TOMORROW:
            first = (Calendar) start.clone();
            first.add(Calendar.DAY_OF_YEAR, +1);
            
            second = (Calendar) start.clone();
            second.add(Calendar.DAY_OF_YEAR, +2);
            break;
           
        // The end is the first day of the week after the target week. For example, with
        // Monday-first weeks on a Wednesday and offset 0, adding 7 days gives next Wednesday, and
        // the DAY_OF_WEEK jump moves it back to next Monday. The start is 7 days before that (this
        // Monday), unless past dates are hidden and offset is 0 or less; then it is today's
        // midnight, so earlier days of the current week are left out. Without the Sunday setting,
        // the first weekday stays the calendar's locale default.
        case WEEK:
            
            final AppConfig config = BaseApplication.getApp(context).getComponent().getStore();
            
            second = (Calendar) start.clone();

            // setup week start
            if (config.startsWeekWithSunday())
                second.setFirstDayOfWeek(Calendar.SUNDAY);
            
            // add offset
            second.add(Calendar.DAY_OF_YEAR, (offset + 1) * 7);
            
            // jump to first day of week
            second.set(Calendar.DAY_OF_WEEK, second.getFirstDayOfWeek());
                    
            if (showPast || offset > 0) {
                first = (Calendar) second.clone();
                first.add(Calendar.DAY_OF_YEAR, -7);
            } else {
                first = start;
            }
            break;
   
        // Same scheme with months: adding offset + 1 months and setting day 1 gives the first day
        // of the month after the target. For example, offset 2 ends on day 1 of the third month
        // ahead and starts on day 1 of the second month ahead. With past dates hidden and offset 0
        // or less, the start is today's midnight instead.
        case MONTH:
            second = (Calendar) start.clone();
            
            // set month
            second.add(Calendar.MONTH, offset + 1);

            // set day of month to minimum
            second.set(Calendar.DAY_OF_MONTH, second.getMinimum(Calendar.DAY_OF_MONTH));
            
            if (showPast || offset > 0) {
                first = (Calendar) second.clone();
                first.add(Calendar.MONTH, -1);
            } else {
                first = start;
            }
            break;
             
        default:
            
            second = (Calendar) start.clone();
            second.add(Calendar.YEAR, +1);
            if (showPast) {
                first = (Calendar) second.clone();
                first.add(Calendar.YEAR, -2);
            } else {
                first = start;
            }
        }
        
        
        
        return new Pair<Calendar, Calendar>(first, second);
    }
    
    /**
     * Counts only the events of offset 0, the current window, as decimal text.
     */
    public String getEventCountText(final Context context) {
        return "" + getEventsForOffset(context, 0).size();
    }

    /**
     * Only TODAY and TOMORROW carry a badge, the number supplied by DateFormatter; every other
     * kind returns null.
     */
    public String getBadgeText() {

        switch (kind) {
        case TODAY:
            return DateFormatter.getTodayNumber() + "";
            
        case TOMORROW:
            return DateFormatter.getTomorrowNumber() + "";
            
        default:
        }

        return null;
    }
    
    /**
     * The largest offset, a positive count of forward offsets; 0 for periods that are not relative.
     */
    public int getLastOffset() {
        return isRelative() ? maxOffset() : 0;    
    }
     
    /**
     * Negative when past dates are shown, e.g. -53 for WEEK and -12 for MONTH; otherwise 0, so no
     * earlier offsets can be selected. The setting is read on each call.
     */
    public int getFirstOffset(final Context context) {
        
        if (!isRelative())
            return 0;
        
        final BaseApplication app = BaseApplication.getApp(context);
        final boolean showsPast = app.getComponent().getStore().showsPastDates();
        
        return showsPast ? -maxOffset() : 0;
    }

    public String getSummary(final Context context) {
        return context.getString(this.summaryRes);
    }
}
