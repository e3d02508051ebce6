/*
 * Before each test, writes a generated plist with about 111 days of pickups to "source.db" and
 * reruns the app's onCreate so the app loads it. Each test builds an EventFilterPeriod from a
 * period, a direction and optional category and location selections. It compares the ids the
 * filter keeps with ids worked out from day offsets. An id is "rm" or "pa" plus its offset from
 * today, so every expected list follows from calendar arithmetic on the real today. window()
 * rebuilds the order the filter returns: by date, then Papier before Restmüll.
 */
package app.filter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.R;
import app.base.BaseApplication;
import app.filter.config.EventFilterConfig;
import app.filter.config.EventFilterConfig.FilterPeriod;
import app.filter.config.EventFilterConfig.PeriodChoice;
import app.filter.config.EventFilterConfig.RelativeDirection;
import app.filter.config.EventFilterConfig.Selection;
import app.model.content.CalendarEvent;

/**
 * A user's event filter: a weekday, week or month before or after today, for some categories and
 * locations. The data: a Restmüll pickup at location 1 on every day from 40 days back to 70 ahead,
 * and a Papier pickup at location 2 on every third day (tomorrow, in four days, ...).
 */
@RunWith(RobolectricTestRunner.class)
public class EventFilterPeriodTest {

    /**
     * Selects id 1; the name in the second list is what the title shows ("für Restmüll").
     */
    private static final Selection RESTMUELL = new Selection(Arrays.asList("1"), Arrays.asList("Restmüll"));
    /**
     * Used as a location selection, so only location 1 is kept, and only Restmüll entries lie
     * there.
     */
    private static final Selection HAUPTSTRASSE = new Selection(Arrays.asList("1"), Arrays.asList("Hauptstraße"));

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void storeTheDates() throws Exception {
        final StringBuilder dates = new StringBuilder();
        // Restmüll is added for every offset from -40 to 70; Papier is added only where
        // papier(ahead) holds (…, -2, 1, 4, 7, …).
        for (int ahead = -40; ahead <= 70; ahead++) {
            dates.append(date("rm" + ahead, "1", "1", ahead));
            if (papier(ahead))
                dates.append(date("pa" + ahead, "2", "2", ahead));
        }
        final FileOutputStream out = context.openFileOutput("source.db", Context.MODE_PRIVATE);
        out.write(document(dates.toString()).getBytes(StandardCharsets.UTF_8));
        out.close();
        // Rerunning onCreate makes the app read the file just written, the same as a real start
        // would.
        BaseApplication.getApp(context).onCreate();
    }

    @Test
    public void keepsTheEventsOfTheChosenWeekdayWeekOrMonth() {
        // The next Monday after today, for Restmüll only.
        final Calendar monday = day(1);
        while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
            monday.add(Calendar.DAY_OF_YEAR, 1);
        final EventFilterPeriod nextMonday = filter(FilterPeriod.MONDAY, RelativeDirection.UPCOMING, RESTMUELL, null);
        assertEquals(Arrays.asList("rm" + ahead(monday)), ids(nextMonday));
        // A single day gives a title range whose start and end are both that day, then "\nfür "
        // and the category name.
        assertEquals(text(monday) + " – " + text(monday) + "\nfür Restmüll", nextMonday.getTitle(context));

        // The last Monday before today; a period without a filter has no range and shows its summary.
        final Calendar lastMonday = day(-1);
        while (lastMonday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
            lastMonday.add(Calendar.DAY_OF_YEAR, -1);
        final EventFilterPeriod previousMonday = filter(FilterPeriod.MONDAY, RelativeDirection.PRECEDING, RESTMUELL, null);
        assertEquals(Arrays.asList("rm" + ahead(lastMonday)), ids(previousMonday));
        assertEquals(text(lastMonday) + " – " + text(lastMonday) + "\nfür Restmüll", previousMonday.getTitle(context));
        // A period built from null has no range, so its title is the summary string.
        assertEquals(context.getString(R.string.filterSummary), new EventFilterPeriod(null).getTitle(context));

        // The whole calendar week before this one, both categories.
        final Calendar weekStart = day(0);
        // Walks back to the locale's first day of the week. Example: weeks start on Monday and
        // today is Thursday, so weekStart is -3 and the previous week is days -10 to -4.
        while (weekStart.get(Calendar.DAY_OF_WEEK) != weekStart.getFirstDayOfWeek())
            weekStart.add(Calendar.DAY_OF_YEAR, -1);
        // Without selections both categories are kept, so Papier ids are expected as well.
        assertEquals(window(ahead(weekStart) - 7, ahead(weekStart), true),
                ids(filter(FilterPeriod.WEEK, RelativeDirection.PRECEDING, null, null)));

        // The next calendar month, at location 1.
        final Calendar nextMonth = day(0);
        // Setting day 1 before adding a month avoids a day that the next month lacks; the window
        // is [first of next month, first of the month after).
        nextMonth.set(Calendar.DAY_OF_MONTH, 1);
        nextMonth.add(Calendar.MONTH, 1);
        final Calendar monthAfter = (Calendar) nextMonth.clone();
        monthAfter.add(Calendar.MONTH, 1);
        assertEquals(window(ahead(nextMonth), ahead(monthAfter), false),
                ids(filter(FilterPeriod.MONTH, RelativeDirection.UPCOMING, null, HAUPTSTRASSE)));
    }

    @Test
    public void withoutAPeriodTheNextTenEventsAreKeptWithThoseAtTheSameTimeAsTheTenth() {
        // The tenth event is Papier in seven days; Restmüll that day comes along.
        assertEquals(window(0, 8, true), ids(filter(FilterPeriod.NONE, RelativeDirection.UPCOMING, null, null)));
    }

    private static EventFilterPeriod filter(final FilterPeriod period, final RelativeDirection direction,
                                            final Selection categories, final Selection locations) {
        return new EventFilterPeriod(new EventFilterConfig(new PeriodChoice(period, direction), categories, locations));
    }

    private List<String> ids(final EventFilterPeriod period) {
        final List<String> ids = new ArrayList<String>();
        // Offset 0 asks for the period itself, not a period shifted before or after it.
        for (final CalendarEvent event : period.getEventsForOffset(context, 0))
            ids.add(event.getId());
        return ids;
    }

    /** The ids of the days [from, to) ahead, in the order of the events (date, then category name). */
    private static List<String> window(final int from, final int to, final boolean papier) {
        final List<String> ids = new ArrayList<String>();
        for (int ahead = from; ahead < to; ahead++) {
            // Papier is added before Restmüll on the same day, matching the order by category
            // name.
            if (papier && papier(ahead))
                ids.add("pa" + ahead);
            ids.add("rm" + ahead);
        }
        return ids;
    }

    private static boolean papier(final int ahead) {
        // floorMod keeps negative offsets on the same three-day pattern: -2 gives 1, while -2 % 3
        // would give -2.
        return Math.floorMod(ahead, 3) == 1;
    }

    /**
     * Today at midnight plus ahead days; Calendar carries the change across months and years.
     */
    private static Calendar day(final int ahead) {
        final Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_YEAR, ahead);
        return day;
    }

    private static int ahead(final Calendar day) {
        // Rounding absorbs daylight-saving days of 23 or 25 hours: 23 h gives 0.958…, which rounds
        // to 1.
        return (int) Math.round((day.getTimeInMillis() - day(0).getTimeInMillis()) / 86400000.0);
    }

    private static String text(final Calendar day) {
        return new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN).format(day.getTime());
    }

    /**
     * A pickup entry whose date is the day at offset ahead; Locale.US keeps the date digits in
     * ASCII whatever the default locale is.
     */
    private static String date(final String uuid, final String category, final String location, final int ahead) {
        return "<dict><key>uuid</key><string>" + uuid + "</string><key>location_id</key><string>" + location + "</string>"
                + "<key>category_id</key><string>" + category + "</string><key>description</key><string></string>"
                + "<key>pickup_date</key><string>"
                + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day(ahead).getTime()) + "</string>"
                + "<key>notification_date</key><string></string></dict>";
    }

    /**
     * Wraps the entries in a document with categories 1 Restmüll and 2 Papier, locations 1 and 2,
     * and empty start and home arrays.
     */
    private static String document(final String dates) {
        return "<plist version=\"1.0\"><dict>"
                + "<key>timestamp</key><string>2026-01-01 06:00:00</string>"
                + "<key>lastchanged</key><string>2026-01-01 06:00:00</string>"
                + "<key>categories</key><array>" + category("1", "Restmüll") + category("2", "Papier") + "</array>"
                + "<key>locations</key><array>" + location("1", "Hauptstraße") + location("2", "Bahnhofstraße") + "</array>"
                + "<key>dates</key><array>" + dates + "</array>"
                + "<key>start</key><array/><key>home</key><array/>"
                + "</dict></plist>";
    }

    private static String category(final String id, final String name) {
        return "<dict><key>id</key><string>" + id + "</string><key>code</key><string>" + id + "</string>"
                + "<key>name</key><string>" + name + "</string><key>subtitle</key><string></string>"
                + "<key>description</key><string></string><key>color</key><string>#424242</string></dict>";
    }

    private static String location(final String id, final String street) {
        return "<dict><key>id</key><string>" + id + "</string><key>city</key><string>Musterstadt</string>"
                + "<key>street</key><string>" + street + "</string><key>zip</key><string>12345</string></dict>";
    }
}
