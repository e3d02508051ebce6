/*
 * A period whose range runs from the selected day's instant to the same clock time one day later,
 * with no range while no day is set. The kind, start, offset and past flag passed in are not used,
 * and the summary is a fixed string.
 */
package app.data;

import android.content.Context;
import android.util.Pair;

import app.R;
import app.model.Period;

import java.util.Calendar;

/**
 * The day picked in the calendar, as a period of that one day; without a day it has no range.
 */
public final class DaySelection extends Period {

    private DayInfo selectedDay;

    public DaySelection() {
        super(Kind.UNDEFINED);
    }

    public DayInfo getSelectedDay() {
        return selectedDay;
    }

    public void setSelectedDay(DayInfo selectedDay) {
        this.selectedDay = selectedDay;
    }

    @Override
    protected Pair<Calendar, Calendar> computeRange(Context context, Kind kind, Calendar start, int offset, boolean showPast) {
        if (selectedDay == null) {
            return null;
        }
        Calendar first = selectedDay.getDate();
        Calendar second = selectedDay.getDate();
        // Adding a day of the year keeps the clock time across daylight-saving changes, so the
        // span can be 23 or 25 hours.
        second.add(Calendar.DAY_OF_YEAR, 1);
        return new Pair<>(first, second);
    }

    @Override
    public String getSummary(Context context) {
        return context.getString(R.string.day_selection_summary);
    }
}
