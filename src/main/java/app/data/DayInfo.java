/*
 * Holds a day as a millisecond instant together with the categories of its events. getDate builds
 * a new Calendar in the default zone on every call, so callers can change it freely. The category
 * list is kept as passed in, not copied.
 */
package app.data;

import app.model.content.Category;

import java.util.Calendar;
import java.util.List;

/**
 * One calendar day: its midnight and the categories of the events on it.
 */
public final class DayInfo {

    private final long millis;
    private final List<Category> categories;

    DayInfo(long millis, List<Category> categories) {
        this.millis = millis;
        this.categories = categories;
    }

    public Calendar getDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    public long getMillis() {
        return millis;
    }

    public int getDayOfMonth() {
        return getDate().get(Calendar.DAY_OF_MONTH);
    }

    public List<Category> getCategories() {
        return categories;
    }
}
