package app.data;

import android.content.Context;

import app.base.BaseApplication;
import app.model.content.CalendarEvent;
import app.model.content.Category;
import app.util.DateFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The days that have events, by their midnight, built from the current data source.
 */
public final class EventRepository {

    private final Map<Long, DayInfo> days = new HashMap<>();

    public static DayInfo emptyDay(long millis) {
        return new DayInfo(DateFormatter.startOfDay(new Date(millis)), Collections.<Category>emptyList());
    }

    /**
     * Indexes the events of visible categories by day; the categories of a day follow the events'
     * order, each once.
     */
    public void reload(Context context) {
        days.clear();
        List<CalendarEvent> events = new ArrayList<>(BaseApplication.getApp(context).getComponent().getDataSource().getEvents());
        Collections.sort(events);
        for (CalendarEvent event : events) {
            Category category = event.getCategory();
            if (category.isHidden()) {
                continue;
            }
            long day = DateFormatter.startOfDay(event.getPickupDate());
            DayInfo dayInfo = days.get(day);
            if (dayInfo == null) {
                dayInfo = new DayInfo(day, new ArrayList<Category>());
                days.put(day, dayInfo);
            }
            if (!dayInfo.getCategories().contains(category)) {
                dayInfo.getCategories().add(category);
            }
        }
    }

    /**
     * @return the day of the given time, or null when it has no events
     */
    public DayInfo getDayInfo(long millis) {
        return days.get(DateFormatter.startOfDay(new Date(millis)));
    }

    /**
     * @return the day of the given time, an empty one when it has no events
     */
    public DayInfo getDay(long millis) {
        DayInfo day = getDayInfo(millis);
        return day != null ? day : emptyDay(millis);
    }
}
