/*
 * Adapts a Period to a user-defined event filter: the filter decides the date range, which
 * categories and locations pass, and whether the list is cut after the first pickup-time groups.
 * computeRange ignores the kind, direction and past flag it is given and takes them from the
 * filter's period, giving either one day on a chosen weekday or a base week, month or whole range.
 * getTitle formats that range with the filter's names, and getEventsForOffset narrows the base
 * list by category, then location, then pickup time.
 */
package app.filter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import app.model.content.CalendarEvent;
import app.filter.config.EventFilterConfig;
import app.filter.config.EventFilterConfig.FilterPeriod;
import app.filter.config.EventFilterConfig.RelativeDirection;
import app.R;
import app.model.Period;
import app.util.DateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EventFilterPeriod extends Period {

    private final EventFilterConfig filter;

    public EventFilterPeriod(EventFilterConfig filter) {
        super(Kind.UNDEFINED);
        this.filter = filter;
    }

    /**
     * WEEK and MONTH map to themselves; any other filter period maps to ALL.
     */
    private Kind toRangeUnit(FilterPeriod filterPeriod) {
        switch (filterPeriod) {
            case WEEK:
                return Kind.WEEK;
            case MONTH:
                return Kind.MONTH;
            default:
                return Kind.ALL;
        }
    }

    private int toCalendarDayOfWeek(FilterPeriod filterPeriod) {
        switch (filterPeriod) {
            case MONDAY:
                return Calendar.MONDAY;
            case TUESDAY:
                return Calendar.TUESDAY;
            case WEDNESDAY:
                return Calendar.WEDNESDAY;
            case THURSDAY:
                return Calendar.THURSDAY;
            case FRIDAY:
                return Calendar.FRIDAY;
            case SATURDAY:
                return Calendar.SATURDAY;
            case SUNDAY:
                return Calendar.SUNDAY;
            default:
                return 0;
        }
    }

    /**
     * Day step for the weekday search: PRECEDING walks back, UPCOMING forward, and any other
     * direction gives 0.
     */
    private int directionStep(RelativeDirection direction) {
        switch(direction) {
            case PRECEDING: return -1;
            case UPCOMING: return 1;
            default: return 0;
        }
    }

    @Override
    public String getLabel(Context context) {
        return getTitle(context);
    }

    @Override
    public String getTitle(Context context) {
        // Without a context or a filter no range can be computed, so this falls back to the
        // summary. getSummary itself dereferences the context, so a null context still fails there.
        if (context == null || filter == null) {
            return getSummary(context);
        }
        // The kind, direction and past flag passed here are replaced inside computeRange by the
        // filter's own values.
        Pair<Calendar, Calendar> range = computeRange(context, Kind.UNDEFINED, startOfDay(), 0, false);
        final Calendar first = range.first;
        final Calendar to = range.second;
        // Moves the end back one second so an end at the start of the next day shows as the last
        // day inside the range, as with the one-day weekday range.
        to.add(Calendar.SECOND, -1);
        final String startDate = DateFormatter.format(first.getTime());
        final String endDate = DateFormatter.format(to.getTime());
        final StringBuilder builder = new StringBuilder(startDate + " – " + endDate);
        if (filter.getLocations() != null) {
            builder.append("\nin ").append(TextUtils.join(", ", filter.getLocations().getNames()));
        }
        if (filter.getCategories() != null) {
            builder.append("\nfür ").append(TextUtils.join(", ", filter.getCategories().getNames()));
        }
        return builder.toString();
    }

    @Override
    public List<CalendarEvent> getEventsForOffset(Context context, int offset) {
        List<CalendarEvent> events = super.getEventsForOffset(context, offset);
        if (filter != null && events != null && events.size() > 0) {
            if (filter.getCategories() != null) {
                final List<CalendarEvent> forCategory = new ArrayList<>();
                // Ids go into a HashSet for constant-time lookups; events whose category id is not
                // listed are dropped.
                final Set<String> categories = new HashSet<>(filter.getCategories().getItems());
                for (final CalendarEvent event : events) {
                    if (categories.contains(event.getCategoryId())) {
                        forCategory.add(event);
                    }
                }
                events = Collections.unmodifiableList(forCategory);
            }

            // Runs on the list already filtered by category, so an event must pass both.
            if (filter.getLocations() != null) {
                final List<CalendarEvent> forLocation = new ArrayList<>();
                final Set<String> locations = new HashSet<>(filter.getLocations().getItems());
                for (final CalendarEvent event : events) {
                    if (locations.contains(event.getLocationId())) {
                        forLocation.add(event);
                    }
                }
                events = Collections.unmodifiableList(forLocation);
            }

            // Events are taken in runs of equal pickup time, and a new run starts only while fewer
            // than ten are collected, so whole runs are kept even past ten. With runs of 4, 7 and
            // 2 events, the second run starts at 4 and brings 11, and the third is cut. The
            // isEmpty check guards get(0) when the filters above leave nothing.
            if (filter.getPeriod().getFilterPeriod() == FilterPeriod.NONE && !events.isEmpty()) {
                // stop at the first new start time once ten events are collected
                final List<CalendarEvent> filtered = new ArrayList<>();
                long pickupTime = events.get(0).getPickupTime();
                for (final CalendarEvent event : events) {
                    if (pickupTime != event.getPickupTime()) {
                        if (filtered.size() < 10) {
                            pickupTime = event.getPickupTime();
                        } else {
                            break;
                        }
                    }
                    filtered.add(event);
                }
                return Collections.unmodifiableList(filtered);
            }
        }

        return events;
    }

    @Override
    protected Pair<Calendar, Calendar> computeRange(Context context, Kind kind, Calendar start, int direction, boolean showPast) {
        if (filter == null) {
            // Without a filter there is no range; getTitle checks the filter first.
            return null;
        }
        // The direction argument is overwritten with the filter's own direction.
        direction = directionStep(filter.getPeriod().getDirection());
        final FilterPeriod filterPeriod = filter.getPeriod().getFilterPeriod();

        if (filterPeriod.isWeekday()) {
            final int dayOfWeek = toCalendarDayOfWeek(filterPeriod);
            // From a Monday start with filter MONDAY and UPCOMING, the search steps forward to the
            // following Monday, seven days later.
            Calendar from = (Calendar) start.clone();
            // skip the start day itself, then move on to the requested weekday
            while (from.equals(start) || from.get(Calendar.DAY_OF_WEEK) != dayOfWeek) {
                from.add(Calendar.DAY_OF_MONTH, direction);
            }
            Calendar to = (Calendar) from.clone();
            // The range spans one day from the found weekday.
            to.add(Calendar.DAY_OF_YEAR, 1);
            return new Pair<>(from, to);
        }
        // Non-weekday periods fall back to the base range for week, month or all; showPast is true
        // only when looking backwards.
        return super.computeRange(context, toRangeUnit(filterPeriod), start, direction, direction < 0);
    }

    @Override
    public String getSummary(Context context) {
        return context.getString(R.string.filterSummary);
    }
}
