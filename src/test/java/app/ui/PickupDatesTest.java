/*
 * Checks that the pickup-dates calendar puts each month's first day in the column of its weekday,
 * under a German locale, both before and after the data switches the week start to Sunday. The
 * test copies the stub data, turns on calendar mode in struktur.plist, launches the app and opens
 * the section. It then pages to the nearest month that starts on a Sunday and checks the grid.
 * Next it edits the served document and requests an update, and the calendar already on screen
 * must redraw. month reads the shown month back from its label, labels reads the weekday header,
 * and assertFirstDayUnderItsWeekday compares the two using the pager's middle page.
 */
package app.ui;

import static app.Host.runJobs;
import static app.Host.tap;
import static app.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.Host;
import app.R;
import app.core.ServerUrls;
import app.datasource.DataSourceUpdater;
import stubs.StubServer;

/** The pickup-dates section in calendar mode: the month grid under its weekday labels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class PickupDatesTest {
	/**
	 * Indexed by DayOfWeek value minus one: Monday (1) gives index 0 and Sunday (7) gives index 6.
	 */
	private static final int[] WEEKDAYS = {R.string.MONDAY, R.string.TUESDAY, R.string.WEDNESDAY, R.string.THURSDAY, R.string.FRIDAY, R.string.SATURDAY, R.string.SUNDAY};

	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@After
	public void stopServer() throws Exception {
		server.close();
		Host.end();
	}

	@Test
	public void eachMonthsFirstDayStandsUnderItsWeekdayAlsoAfterTheWeekStartChanges() throws Exception {
		File data = Files.createTempDirectory("data").toFile();
		for (File file : new File("stubs/data").listFiles()) {
			Files.copy(file.toPath(), new File(data, file.getName()).toPath());
		}
		File document = new File(data, "struktur.plist");
		String text = new String(Files.readAllBytes(document.toPath()), StandardCharsets.UTF_8);
		// String.replace changes every match, so calendar_mode_default is added to each dict whose
		// title key follows at this indentation.
		Files.write(document.toPath(), text.replace("<dict>\n\t\t\t<key>title</key>", "<dict>\n\t\t\t<key>calendar_mode_default</key><true/>\n\t\t\t<key>title</key>")
				.getBytes(StandardCharsets.UTF_8));
		server = StubServer.start(data);
		server.trustInThisJvm();
		ServerUrls.configure(app, server.getHost());
		Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		runJobs(app);
		// Drops anything the launch started, so the next started activity is the one the tile
		// opens.
		shadowOf(app).clearNextStartedActivities();
		tap(main, "Abfuhrtermine");
		Intent section = shadowOf(app).getNextStartedActivity();
		assertNotNull(section);
		Activity calendar = Robolectric.buildActivity(Class.forName(section.getComponent().getClassName()).asSubclass(Activity.class), section).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// German weeks start on Monday; a month that starts on a Sunday shows its first day in the last column
		assertEquals(calendar.getString(R.string.MONDAY), labels(calendar).get(0));
		// Remembers the starting month; the test returns to it after the week-start change.
		YearMonth month = month(calendar);
		int turns = 0;
		// Turns step 0, -1, 1, -2, 2 and so on, checking months alternately behind and ahead of
		// the start, so the nearest month whose first day is a Sunday (value 7) is found.
		while (month.plusMonths(turns).atDay(1).getDayOfWeek().getValue() != 7) {
			turns = turns >= 0 ? -turns - 1 : -turns;
		}
		// Clicks the next or previous button |turns| times, for example three previous clicks for
		// turns = -3, idling after each so that the page change is applied.
		for (int i = 0; i != turns; i += Integer.signum(turns)) {
			calendar.findViewById(turns > 0 ? R.id.NEXT_BUTTON : R.id.PREVIOUS_BUTTON).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The label must have followed the clicks; this also checks that month parses what the
		// label shows.
		assertEquals(month.plusMonths(turns), month(calendar));
		assertFirstDayUnderItsWeekday(calendar);

		// the data's setting turns the week start to Sunday
		text = new String(Files.readAllBytes(document.toPath()), StandardCharsets.UTF_8);
		// Besides flipping week_starts_with_sunday, the edit raises the revision from 1 to 2 and
		// changes a time value in the document.
		Files.write(document.toPath(), text.replace("<key>revision</key>\n\t\t<string>1</string>", "<key>revision</key>\n\t\t<string>2</string>").replace("2026-12-18 06:00:00", "2026-12-18 07:00:00")
				.replace("<key>week_starts_with_sunday</key>\n\t\t\t<false/>", "<key>week_starts_with_sunday</key>\n\t\t\t<true/>").getBytes(StandardCharsets.UTF_8));
		// The calendar is not rebuilt: after the jobs run, the same activity must show a
		// Sunday-first header and still keep its original month.
		DataSourceUpdater.requestUpdate(app, true);
		runJobs(app);
		assertEquals(calendar.getString(R.string.SUNDAY), labels(calendar).get(0));
		assertEquals(month, month(calendar));
		assertFirstDayUnderItsWeekday(calendar);
	}

	/** The first day of the shown month stands under the label of its weekday. */
	private static void assertFirstDayUnderItsWeekday(Activity calendar) {
		YearMonth month = month(calendar);
		ViewPager pager = calendar.findViewById(R.id.PAGER);
		// the pager holds the shown month between its neighbours, left to right
		assertEquals(3, pager.getChildCount());
		List<View> pages = new ArrayList<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			pages.add(pager.getChildAt(i));
		}
		// Child order in the pager does not have to follow screen position, so the pages are
		// sorted by their left edge and the middle one is the shown month.
		pages.sort(Comparator.comparingInt(View::getLeft));
		View grid = pages.get(1);
		List<String> days = texts(grid);
		// Six rows of seven cells each.
		assertEquals(42, days.size());
		// The column of "1" in the first row; for a month starting on a Sunday it is 6 with Monday
		// first and 0 with Sunday first.
		int column = days.subList(0, 7).indexOf("1");
		assertTrue("the first day is shown", column >= 0);
		// Compares the header label in that column with the name of the first day's weekday.
		assertEquals(calendar.getString(WEEKDAYS[month.atDay(1).getDayOfWeek().getValue() - 1]), labels(calendar).get(column));
	}

	private static YearMonth month(Activity calendar) {
		String shown = ((TextView) calendar.findViewById(R.id.MONTH_LABEL)).getText().toString();
		// The label is the full German month name and a four-digit year, as MMMM yyyy with
		// Locale.GERMAN gives it.
		return YearMonth.parse(shown, DateTimeFormatter.ofPattern("MMMM yyyy", Locale.GERMAN));
	}

	private static List<String> labels(Activity calendar) {
		return texts((ViewGroup) calendar.findViewById(R.id.DAY_LABELS));
	}
}
