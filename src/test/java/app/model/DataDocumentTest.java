/*
 * Reads documents into the model in two ways. One is the app's start: start() writes "source.db"
 * and reruns onCreate. The other parses a string with ConfigParser and builds a model with
 * Snapshot.fromPlist or AppConfig. The tests check snapshot queries, period lists, home and start
 * menus, settings saved for the next start, the news prompt, error paths of bad documents and
 * finding items again by path. sampleForToday shifts every date in the bundled sample so that its
 * day becomes today, and the week and month counts are computed from the same real calendar.
 * Settings and the prompt's shown state persist between the starts within a test.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.base.BaseApplication;
import app.model.content.CalendarEvent;
import app.model.content.PendingPrompt;
import app.navigation.MenuItem2;
import app.net.UpdateManager;
import app.plist.ConfigParser;
import app.screens.ScreenItem;

/**
 * The data document and the app's settings are read into the model.
 */
@RunWith(RobolectricTestRunner.class)
public class DataDocumentTest {

    /** The day the sample document stubs/data/struktur.plist was made for. */
    private static final String SAMPLE_DAY = "2026-12-18";

    private final Context context = RuntimeEnvironment.getApplication();

    // JOBS

    @Test
    public void theStoredDocumentIsReadAtStartAndAnswersThePeriodAndMenuQueries() throws Exception {
        final UpdateManager component = start(sampleForToday());
        final Snapshot snapshot = component.getDataSource();

        assertFalse(snapshot.isDisabled());
        assertTrue(snapshot.hasMultipleLocations());
        assertTrue(snapshot.isInternalUrl("https://app.service.example/info/"));
        final CalendarEvent papier = snapshot.getEvent("d3-papier-1219");
        assertEquals("Papier", papier.getCategory().getName());
        // The pickup is tomorrow and its one notification is today at 18:00.
        assertEquals(Arrays.asList(dayAt(0, 18)), papier.getNotificationDates());
        assertEquals("Morgen, Samstag, wird das Papier abgeholt (Sonderabfuhr).", papier.getFullMessage());
        assertEquals(2, snapshot.getEvent("d4-restmuell-1228").getNotificationDates().size());

        // The sample's dates lie 0, 1, 10, 18 and 25 days ahead (one is past).
        final Calendar tomorrow = day(1);
        // Today is always in the current week, and tomorrow is too unless tomorrow starts a new
        // week; 10 days ahead never falls in it. Example: weeks start on Monday and today is
        // Sunday, so the count is 1.
        final int week = 1 + (tomorrow.get(Calendar.DAY_OF_WEEK) != tomorrow.getFirstDayOfWeek() ? 1 : 0);
        int month = 0;
        // Counts the offsets that fall in this month. Example: today is the 25th of a 31-day
        // month, so only offsets 0 and 1 count and the result is 2.
        for (final int ahead : new int[] {0, 1, 10, 18, 25})
            month += day(ahead).get(Calendar.MONTH) == day(0).get(Calendar.MONTH) ? 1 : 0;
        assertEquals(Arrays.asList("d2-bio-1218"), ids(Period.Kind.TODAY));
        assertEquals(Arrays.asList("d3-papier-1219"), ids(Period.Kind.TOMORROW));
        assertEquals(Arrays.asList("d2-bio-1218", "d3-papier-1219", "d4-restmuell-1228", "d5-bio-0105", "d6-papier-0112"),
                ids(Period.Kind.ALL));
        assertEquals(week, ids(Period.Kind.WEEK).size());
        assertEquals(month, ids(Period.Kind.MONTH).size());

        // The home menu (dates menu) shows each period with its badge and count.
        final ScreenItem home = snapshot.getSection(context, "999aw");
        final List<String> rows = new ArrayList<String>();
        for (final ScreenItem item : home.getChildren())
            rows.add(item.getTitle() + "|" + item.getSubtitle() + "|" + item.getName(context));
        assertEquals(Arrays.asList(
                "Heute|" + day(0).get(Calendar.DAY_OF_MONTH) + "|1",
                "Morgen|" + tomorrow.get(Calendar.DAY_OF_MONTH) + "|1",
                "Diese Woche|null|" + week,
                "Dieser Monat|null|" + month,
                "Alle Termine|null|5"), rows);

        // The start menu: its root section, and a section that a screen item points to.
        final List<String> titles = new ArrayList<String>();
        for (final ScreenItem item : snapshot.getStartSection(context).getChildren())
            titles.add(item.getTitle());
        assertEquals(Arrays.asList("Einstellungen", "Abfuhrtermine", "Wertstoffhöfe", "Abfall-ABC", "Stadtinfo",
                "Hinweise", "Service", "Diese Woche"), titles);
        final ScreenItem kontakt = snapshot.getSection(context, "service").getChildren().get(0);
        // The title of the section whose children hold the item.
        assertEquals("Service", snapshot.findSectionTitle(context, kontakt));
    }

    @Test
    public void settingsOfTheDocumentAreSavedLoadedAtTheNextStartAndReset() throws Exception {
        start(sampleForToday());
        // Deleting the document means the next start writes nothing and can only load what the
        // first start saved in the preferences.
        context.deleteFile("source.db");

        // The next start has no document, so the settings come from the preferences alone.
        final UpdateManager component = start(null);
        final AppConfig config = component.getStore();
        assertTrue(config.isLoaded());
        assertEquals("Abfallkalender Musterstadt", config.getTitle());
        // An ARGB int with full alpha.
        assertEquals(0xFF2E7D32, config.getBaseColor(false));
        assertEquals(40, config.getLogoHeight());
        assertEquals(1.2, config.getMenuTextScale(), 0.0001);
        assertEquals("short3x", config.getNotificationVibration());
        assertEquals("Abfuhrtermine", config.getUpdateMessagePrefix());

        // reset unloads the config and returns its values to their defaults: title
        // "Abfallkalender", logo height 45, no vibration.
        component.reset(context);
        assertFalse(config.isLoaded());
        assertEquals("Abfallkalender", config.getTitle());
        assertEquals(45, config.getLogoHeight());
        assertNull(config.getNotificationVibration());
    }

    @Test
    public void theNewsPromptOfTheDocumentIsShownOncePerVersion() throws Exception {
        PendingPrompt prompt = start(sampleForToday()).getConfig();
        assertEquals("Neu im Abfallkalender", prompt.getTitle());
        assertTrue(prompt.shouldShow(context));
        prompt.markShown(context);
        // The shown mark persists, so the next start with the same document still does not show
        // the prompt.
        assertFalse(prompt.shouldShow(context));

        assertFalse(start(sampleForToday()).getConfig().shouldShow(context));
        // Changing that text in the sample makes the prompt show again, so the shown mark is tied
        // to it.
        assertTrue(start(sampleForToday().replace("2026.12", "2027.01")).getConfig().shouldShow(context));
    }

    // RULES

    @Test
    public void badDocumentsEndInPlistExceptionWithTheirPathAndABlankColourInBlack() throws Exception {
        // Not a plist: the start keeps an empty snapshot, the update path gets the parse error.
        assertTrue(start("kein plist").getDataSource().isDisabled());
        try {
            PendingPrompt.fromData("kein plist");
            fail();
        } catch (final PlistException expected) {
        }

        // Entries a (today) and b (tomorrow); removing b's pickup_date key and value puts the
        // error at element 1 of the dates array.
        final String valid = date("a", "1", day(0)) + date("b", "1", day(1));
        assertEquals("plist>dict>dates>array>1>?",
                pathOfError(document(valid.replace("<key>pickup_date</key><string>" + text(day(1)) + "</string>", ""), "")));
        // A bare string in the dates array stops at the array itself, one step shorter than the
        // path above.
        assertEquals("plist>dict>dates>?", pathOfError(document(valid + "<string>x</string>", "")));

        // A blank colour is an invalid one: black, as the category reads it.
        final Snapshot blank = Snapshot.fromPlist(context, ConfigParser.parse(document(valid, "")
                .replace("<string>#424242</string>", "<string></string>")));
        // An empty colour string is read as Color.BLACK.
        assertEquals(Color.BLACK, blank.getCategory("1").getColor());
    }

    @Test
    public void homeItemsWithoutPeriodAreDroppedAndNodesAreFoundAgainByPath() throws Exception {
        final String home = "<dict><key>type</key><string>today</string></dict>"
                + "<dict><key>title</key><string>Ohne Zeitraum</string><key>type</key><string>website</string></dict>";
        final String start = "<dict><key>title</key><string>Mehr</string><key>items</key><array>"
                + "<dict><key>title</key><string>Kontakt</string></dict></array></dict>";
        // The start array receives a section "Mehr" with one nested item, replacing the empty
        // array that document() writes.
        final UpdateManager component = start(document(date("a", "1", day(0)) + date("b", "1", day(3)), home)
                .replace("<key>start</key><array/>", "<key>start</key><array>" + start + "</array>"));
        final Snapshot snapshot = component.getDataSource();

        assertEquals(1, snapshot.getSection(context, "999aw").getChildren().size());

        final CalendarEvent event = snapshot.getEvent("b");
        // findItem resolves an event's path back to the same instance.
        assertSame(event, component.findItem(event.getPath()));
        // The root by its own path; a stale path, whose position now holds another event, finds nothing.
        assertSame(snapshot, component.findItem(snapshot.getPath()));
        // Changing a trailing "/1" of a's path to "/2" gives a path that findItem does not
        // resolve.
        assertNull(component.findItem(snapshot.getEvent("a").getPath().replaceAll("/1$", "/2")));
        final MenuItem2 menu = (MenuItem2) snapshot.getStartSection(context).getChildren().get(0).getContent();
        final List<MenuItem2> children = new ArrayList<MenuItem2>();
        menu.loadChildren(context, new MenuItem2.ItemsCallback() {
            @Override public void onResult(final boolean success, final List<MenuItem2> items) { children.addAll(items); }
            @Override public void onProgress(final int progress) { }
        });
        // Children loaded through the callback are found again by their own paths.
        assertSame(children.get(0), component.findItem(children.get(0).getPath()));
    }

    @Test
    public void settingsKeepTheirDefaultsUnlessAConfigSetsThemAndSurviveEscaping() throws Exception {
        final AppConfig config = new AppConfig(context);
        assertEquals(1.0, config.getMenuTextScale(), 0.0001);

        // The entities are decoded, and applyConfig saves the result, so a new AppConfig that
        // loads reads back the plain title.
        config.applyConfig(context, ConfigParser.parse(settings("1", "Müll &amp; Wertstoffe &lt;Nord&gt;",
                "<key>notification_vibration</key><string>long</string>")));
        assertEquals("long", config.getNotificationVibration());
        final AppConfig loaded = new AppConfig(context);
        assertTrue(loaded.load(context));
        assertEquals("Müll & Wertstoffe <Nord>", loaded.getTitle());

        // Revision 2 has an empty android dict, so vibration goes back to null and the text scale
        // back to 1.0: a setting that the new config leaves out is not kept.
        config.applyConfig(context, ConfigParser.parse(settings("2", "Abfall", "")));
        assertNull(config.getNotificationVibration());
        assertEquals(1.0, config.getMenuTextScale(), 0.0001);
    }

    // HELPERS

    /**
     * Stores the document as the last download left it and runs the app's start again.
     */
    private UpdateManager start(final String document) throws Exception {
        // With null, "source.db" is left as it is, or missing if it was deleted.
        if (document != null) {
            final FileOutputStream out = context.openFileOutput("source.db", Context.MODE_PRIVATE);
            out.write(document.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        // onCreate runs again on the same application object, and the component it builds is
        // returned.
        BaseApplication.getApp(context).onCreate();
        return BaseApplication.getApp(context).getComponent();
    }

    private List<String> ids(final Period.Kind kind) {
        final List<String> ids = new ArrayList<String>();
        // Offset 0 asks for the period itself, not one shifted from it.
        for (final CalendarEvent event : Period.findByKind(kind).getEventsForOffset(context, 0))
            ids.add(event.getId());
        return ids;
    }

    private String pathOfError(final String document) throws Exception {
        try {
            Snapshot.fromPlist(context, ConfigParser.parse(document));
        } catch (final PlistException error) {
            return error.getPathString();
        }
        // Reaching this point means the document parsed without an error, which fails the test.
        fail();
        return null;
    }

    private static Calendar day(final int ahead) {
        final Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_YEAR, ahead);
        return day;
    }

    private static Date dayAt(final int ahead, final int hour) {
        final Calendar day = day(ahead);
        // Sets only the hour, so minutes, seconds and milliseconds stay at the midnight zero.
        day.set(Calendar.HOUR_OF_DAY, hour);
        return day.getTime();
    }

    private static String text(final Calendar day) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    /**
     * The sample document with every date moved so that its "today" is the real today.
     */
    private static String sampleForToday() throws Exception {
        // The path is relative to the working directory of the test run.
        final String sample = new String(Files.readAllBytes(new File("stubs/data/struktur.plist").toPath()),
                StandardCharsets.UTF_8);
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        final Calendar base = Calendar.getInstance();
        base.setTime(format.parse(SAMPLE_DAY));
        // Whole days between the sample's day and today, rounded so that a daylight-saving change
        // does not lose a day.
        final int shift = (int) Math.round((day(0).getTimeInMillis() - base.getTimeInMillis()) / 86400000.0);

        // Every yyyy-MM-dd string in the sample is moved by the same shift; anything else stays as
        // it is.
        final Matcher matcher = Pattern.compile("\\d{4}-\\d{2}-\\d{2}").matcher(sample);
        final StringBuffer moved = new StringBuffer();
        while (matcher.find()) {
            final Calendar date = Calendar.getInstance();
            date.setTime(format.parse(matcher.group()));
            date.add(Calendar.DAY_OF_YEAR, shift);
            // The replacement holds only digits and dashes, so appendReplacement finds no group
            // references in it.
            matcher.appendReplacement(moved, text(date));
        }
        matcher.appendTail(moved);
        return moved.toString();
    }

    private static String date(final String uuid, final String category, final Calendar day) {
        return "<dict><key>uuid</key><string>" + uuid + "</string><key>location_id</key><string>1</string>"
                + "<key>category_id</key><string>" + category + "</string><key>description</key><string></string>"
                + "<key>pickup_date</key><string>" + text(day) + "</string>"
                + "<key>notification_date</key><string></string></dict>";
    }

    /**
     * A document with the one category 1 (code RM) and the one location 1; the caller supplies the
     * dates and the home items.
     */
    private static String document(final String dates, final String home) {
        return "<plist version=\"1.0\"><dict>"
                + "<key>timestamp</key><string>2026-01-01 06:00:00</string>"
                + "<key>lastchanged</key><string>2026-01-01 06:00:00</string>"
                + "<key>categories</key><array><dict><key>id</key><string>1</string><key>code</key><string>RM</string>"
                + "<key>name</key><string>Restmüll</string><key>subtitle</key><string></string>"
                + "<key>description</key><string></string><key>color</key><string>#424242</string></dict></array>"
                + "<key>locations</key><array><dict><key>id</key><string>1</string><key>city</key><string>Musterstadt</string>"
                + "<key>street</key><string>Hauptstraße</string><key>zip</key><string>12345</string></dict></array>"
                + "<key>dates</key><array>" + dates + "</array>"
                + "<key>start</key><array/>"
                + "<key>home</key><array>" + home + "</array>"
                + "</dict></plist>";
    }

    /**
     * A settings document: a revision, a common title and a dict of Android-only keys given as raw
     * XML.
     */
    private static String settings(final String revision, final String title, final String android) {
        return "<plist version=\"1.0\"><dict><key>revision</key><string>" + revision + "</string>"
                + "<key>common</key><dict><key>title</key><string>" + title + "</string></dict>"
                + "<key>android</key><dict>" + android + "</dict></dict></plist>";
    }
}
