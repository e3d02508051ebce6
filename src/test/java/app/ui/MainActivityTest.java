/*
 * Runs the main activity end to end under Robolectric against StubServer instances that serve
 * copies of stubs/data, some edited with copyData to change one feature. Most tests begin with
 * firstRun, which launches on a fresh install and then calls Host.runJobs, after which the data is
 * loaded. Screens opened as separate activities are taken from the shadow application's
 * started-activity queue and built by hand. A server is started and made the ServerUrls target
 * before each test and closed after it; tests that need other data start their own stub and point
 * ServerUrls at it.
 */
package app.ui;

import static app.Host.find;
import static app.Host.runJobs;
import static app.Host.tap;
import static app.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import app.Host;
import app.R;
import app.core.ServerUrls;
import app.datasource.DataSourceUpdater;
import app.net.NotificationHelper;
import app.net.SessionController;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The titles that must all appear as tiles on the start screen once data is loaded.
	 */
	private static final String[] START_TILES = {"Einstellungen", "Abfuhrtermine", "Wertstoffhöfe", "Abfall-ABC", "Stadtinfo", "Hinweise", "Service", "Diese Woche"};
	private static final String APP_TITLE = "Abfallkalender Musterstadt";
	private static final String NEWS_TITLE = "Neu im Abfallkalender";

	private Application app;
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = StubServer.start();
		server.trustInThisJvm();
		ServerUrls.configure(app, server.getHost());
	}

	@After
	public void stopServer() throws Exception {
		server.close();
		Host.end();
	}

	@Test
	public void launcherFetchesTheDataOnTheFirstRunAndShowsTheStartTilesThatOpenTheirScreens() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The activity comes from the launch intent rather than being named, so the test also
		// checks which activity the launcher opens.
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		assertFalse(texts(activity).contains("Abfuhrtermine"));

		runJobs(app);

		List<String> texts = texts(activity);
		for (String title : START_TILES) {
			assertTrue(title, texts.contains(title));
		}
		assertTrue(texts.contains("Abfuhrtermine wurden aktualisiert."));
		// a phone has room for no more than three tiles in a row
		assertEquals(top(tile(activity, "Einstellungen")), top(tile(activity, "Abfuhrtermine")));
		assertTrue(top(tile(activity, "Abfall-ABC")) > top(tile(activity, "Einstellungen")));
		assertEquals(2, server.getReceived().size());
		// On a first run the version request carries renew=1 and is followed by the zip, and
		// exactly two requests reach the server.
		assertEquals("/version.xml?renew=1", server.getReceived().get(0).path);
		assertEquals("/struktur.xml.zip", server.getReceived().get(1).path);
		// The first run also starts the news screen, so the queue is drained here to make the next
		// started activity the one the tile opens.
		startedActivities();

		tap(activity, "Diese Woche");
		Intent section = shadowOf(app).getNextStartedActivity();
		assertEquals(SectionActivity.class.getName(), section.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(SectionActivity.class, section).setup().get();
		assertEquals("Diese Woche", toolbar(screen).getTitle());
	}

	@Test
	public void theApplicationSchedulesItsLaunchJobAndTheSupervisorRunWhenTheConfigAsksForIt() throws Exception {
		JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		// The launch job is pending before any activity is built, so the application itself has
		// scheduled it.
		JobInfo launch = scheduler.getAllPendingJobs().get(0);
		assertEquals("LNCH", launch.getExtras().getString("type"));
		// the system schedules only jobs of a service declared with this permission
		assertEquals(android.Manifest.permission.BIND_JOB_SERVICE, app.getPackageManager().getServiceInfo(launch.getService(), 0).permission);

		// Adds use_gcm true to the android dictionary of the served data, which the test expects
		// to make the app schedule the supervisor job.
		File data = copyData("<key>android</key>\n\t\t<dict>", "<key>android</key>\n\t\t<dict>\n\t\t\t<key>use_gcm</key><true/>");
		try (StubServer gcm = StubServer.start(data)) {
			gcm.trustInThisJvm();
			ServerUrls.configure(app, gcm.getHost());
			firstRun();
		}
		// After the first run the launch job is gone and a single periodic SPVR job remains.
		assertEquals(1, scheduler.getAllPendingJobs().size());
		assertEquals("SPVR", scheduler.getAllPendingJobs().get(0).getExtras().getString("type"));
		assertTrue(scheduler.getAllPendingJobs().get(0).isPeriodic());
	}

	@Test
	public void theNewsAreShownOnceAndALaunchWithDataFetchesNothing() throws Exception {
		firstRun();
		List<Intent> started = startedActivities();
		assertEquals(1, started.size());
		assertEquals(NEWS_TITLE, started.get(0).getStringExtra("lap_title"));

		// A second launch with data already stored starts no news screen and leaves no job
		// pending, so nothing is fetched.
		Activity again = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(again).contains("Diese Woche"));
		assertTrue(startedActivities().isEmpty());
		JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		assertTrue(scheduler.getAllPendingJobs().isEmpty());
	}

	@Test
	public void upAndHomeGoBackFromAScreenInTheContentStackToTheStartTiles() throws Exception {
		ActivityController<MainActivity> controller = firstRun();
		MainActivity activity = controller.get();

		// Tapping Service shows its screen inside the main activity, replacing the start tiles and
		// retitling the toolbar.
		tap(activity, "Service");
		assertEquals("Service", toolbar(activity).getTitle());
		assertTrue(texts(activity).contains("Kontakt"));
		assertFalse(texts(activity).contains("Stadtinfo"));

		upButton(activity).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(APP_TITLE, toolbar(activity).getTitle());
		assertTrue(texts(activity).contains("Stadtinfo"));
		assertNull(upButton(activity));

		tap(activity, "Service");
		// The new intent is delivered between pause and resume, as for a running activity, and its
		// lap_show_home extra brings back the start tiles.
		controller.pause();
		controller.newIntent(new Intent(activity, MainActivity.class).putExtra("lap_show_home", true));
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(APP_TITLE, toolbar(activity).getTitle());
		assertTrue(texts(activity).contains("Stadtinfo"));
		assertFalse(texts(activity).contains("Kontakt"));
	}

	@Test
	public void aScreenThatAnUpdateRemovesGoesBackToTheStartTiles() throws Exception {
		File data = copyData();
		try (StubServer updated = StubServer.start(data)) {
			updated.trustInThisJvm();
			ServerUrls.configure(app, updated.getHost());
			MainActivity activity = firstRun().get();
			tap(activity, "Service");
			assertTrue(texts(activity).contains("Kontakt"));

			File document = new File(data, "struktur.plist");
			String text = new String(Files.readAllBytes(document.toPath()), StandardCharsets.UTF_8);
			// Moving lastchanged later makes the update count as a change, and renaming the
			// service screen id removes the screen the activity is showing.
			Files.write(document.toPath(), text.replace("<key>lastchanged</key>\n\t<string>2026-12-18 06:00:00", "<key>lastchanged</key>\n\t<string>2026-12-18 07:00:00")
					.replace("<key>screen_id</key><string>service</string>", "<key>screen_id</key><string>kontakt</string>").getBytes(StandardCharsets.UTF_8));
			// The update is requested and its job run while the activity stays open, and the
			// activity must then fall back to the start tiles.
			DataSourceUpdater.requestUpdate(app, true);
			runJobs(app);
			assertEquals(APP_TITLE, toolbar(activity).getTitle());
			assertTrue(texts(activity).contains("Stadtinfo"));
			assertFalse(texts(activity).contains("Kontakt"));
		}
	}

	@Test
	public void aNewsPromptOfATypeWithoutAScreenOpensNothing() throws Exception {
		File data = copyData("<string>Neu im Abfallkalender</string>\n\t\t<key>type</key><string>html</string>", "<string>Neu im Abfallkalender</string>\n\t\t<key>type</key><string>settings</string>");
		try (StubServer news = StubServer.start(data)) {
			news.trustInThisJvm();
			ServerUrls.configure(app, news.getHost());
			MainActivity activity = firstRun().get();
			assertTrue(startedActivities().isEmpty());
			assertTrue(texts(activity).contains("Abfuhrtermine"));
		}
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land")
	public void wideScreenShowsTheLogoBesideTheTilesAndHidesTheTilesInFullScreen() throws Exception {
		MainActivity activity = firstRun().get();
		assertTrue(activity.findViewById(R.id.logo).isShown());

		tap(activity, "Diese Woche");
		// In this layout the section opens inside the same activity, so nothing is started and the
		// master container stays visible.
		assertTrue(startedActivities().isEmpty());
		assertTrue(texts(activity).contains("Heute"));
		View master = activity.findViewById(R.id.master_container);
		assertTrue(master.isShown());

		MenuItem fullScreen = shadowOf(activity).getOptionsMenu().findItem(menuId(activity, "Vollbild"));
		// The Vollbild item toggles the master pane: the first selection hides it while the detail
		// keeps showing, and the second shows it again.
		activity.onOptionsItemSelected(fullScreen);
		assertFalse(master.isShown());
		assertTrue(texts(activity).contains("Heute"));
		activity.onOptionsItemSelected(fullScreen);
		assertTrue(master.isShown());
	}

	@Test
	public void logoutRestartToAnotherDomainLogsOutAndFetchesThatDomainsData() throws Exception {
		MainActivity activity = firstRun().get();
		// The other domain's data has a later lastchanged and renames Stadtinfo to Stadtplan, so
		// the tiles tell which server the restarted app loaded from.
		File data = copyData("2026-12-18 06:00:00", "2026-12-19 06:00:00", "Stadtinfo", "Stadtplan");
		StubServer other = StubServer.start(data);
		try {
			SessionController.logoutAndRestart(activity, null, other.getHost(), false);
			// logoutAndRestart finishes the current activity and queues a new main activity, which
			// is built here from that intent.
			assertTrue(activity.isFinishing());
			Activity restarted = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
			// The logout request runs in the background, so the test waits for a job to be
			// scheduled before checking that the old server got /logout/ and that the host
			// switched.
			awaitJob();
			assertEquals("/logout/", server.getReceived().get(server.getReceived().size() - 1).path);
			assertEquals(other.getHost(), ServerUrls.getHost());

			other.trustInThisJvm();
			runJobs(app);
			assertEquals("/struktur.xml.zip", other.getReceived().get(other.getReceived().size() - 1).path);
			assertTrue(texts(restarted).contains("Stadtplan"));
			assertFalse(texts(restarted).contains("Stadtinfo"));
		} finally {
			other.close();
		}
	}

	@Test
	public void resetRestartClearsTheSettingsAndTheServerDomain() throws Exception {
		MainActivity activity = firstRun().get();
		startedActivities();

		// Passing true as the last argument resets the app: the host returns to its default and
		// the settings are cleared, so the next launch shows the news again as on a fresh install.
		SessionController.logoutAndRestart(activity, null, null, true);
		Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		awaitJob();
		assertEquals("app.service.example", ServerUrls.getHost());

		Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NEWS_TITLE, startedActivities().get(0).getStringExtra("lap_title"));
	}

	@Test
	public void tappedNotificationsOpenTheirPickupDateOrPage() throws Exception {
		firstRun();
		startedActivities();
		// The first notification carries a reference string, and the second a link to the stub's
		// own /info/ page.
		NotificationHelper.showWithReference(app, 1, "Erinnerung", "Morgen wird der Bioabfall abgeholt.", "d2-bio-1218");
		NotificationHelper.showLinkNotification(app, 2, "Hinweis", "Neue Seite", "https://" + server.getHost() + "/info/");
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// Each notification's content intent is read back from the shadow and used to start the
		// main activity, which in turn starts the screen for that notification.
		Robolectric.buildActivity(MainActivity.class, shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent()).setup();
		Intent date = startedActivities().get(0);
		Activity screen = Robolectric.buildActivity(Class.forName(date.getComponent().getClassName()).asSubclass(Activity.class), date).setup().get();
		assertEquals("Bioabfall", toolbar(screen).getTitle());
		// The screen is expected to show today's date in dd.MM.yyyy format, taken from the clock
		// when the test runs.
		assertTrue(texts(screen).contains(LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))));

		Robolectric.buildActivity(MainActivity.class, shadowOf(shadowOf(notifications).getNotification(2).contentIntent).getSavedIntent()).setup();
		Intent page = startedActivities().get(0);
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		// The link reaches the web screen inside the lap_fragment_arguments bundle, under
		// lap_linkurl.
		assertEquals("https://" + server.getHost() + "/info/", page.getBundleExtra("lap_fragment_arguments").getString("lap_linkurl"));
	}

	/** A copy of the sample data, with each text replaced by the one after it. */
	private static File copyData(String... replacements) throws Exception {
		// Each call writes into a new temporary directory, so served copies never share edits.
		// Replacements are applied in pairs to every file in sequence, so a later pair sees the
		// text that earlier pairs produced. An odd count makes the read of replacements[i + 1]
		// fail.
		File data = Files.createTempDirectory("data").toFile();
		for (File file : new File("stubs/data").listFiles()) {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			for (int i = 0; i < replacements.length; i += 2) {
				text = text.replace(replacements[i], replacements[i + 1]);
			}
			Files.write(new File(data, file.getName()).toPath(), text.getBytes(StandardCharsets.UTF_8));
		}
		return data;
	}

	/** Starts the main activity on a fresh install and runs the fetch of the first data. */
	private ActivityController<MainActivity> firstRun() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		runJobs(app);
		return controller;
	}

	/** Lets the main looper run until a job has been scheduled (the restart's logout runs in the background). */
	private void awaitJob() throws Exception {
		JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		// At most 400 passes of 25 ms, about ten seconds, before the assertion fails.
		for (int i = 0; i < 400 && scheduler.getAllPendingJobs().isEmpty(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(scheduler.getAllPendingJobs().isEmpty());
	}

	/** The activities started since the last call. */
	private List<Intent> startedActivities() {
		List<Intent> started = new ArrayList<>();
		Intent intent;
		// Each read removes the intent from the shadow's queue, so a later call only sees starts
		// made after this one.
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			started.add(intent);
		}
		return started;
	}

	private static Toolbar toolbar(Activity activity) {
		return activity.findViewById(R.id.toolbar);
	}

	/** The toolbar's navigation (Up) button, or null when none is shown. */
	private static View upButton(Activity activity) {
		Toolbar toolbar = toolbar(activity);
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			View child = toolbar.getChildAt(i);
			// A child counts only if it is a shown ImageButton with a content description, which
			// is how the navigation button is told apart from the toolbar's other children.
			if (child instanceof ImageButton && child.isShown() && child.getContentDescription() != null) {
				return child;
			}
		}
		return null;
	}

	private static int menuId(Activity activity, String title) {
		android.view.Menu menu = shadowOf(activity).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++) {
			if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
				return menu.getItem(i).getItemId();
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** The clickable view that shows the text. */
	private static View tile(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		// Climbs from the text view to the nearest ancestor with a click listener. The text must
		// sit inside a clickable view, or the walk runs past the root and fails.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		return view;
	}

	private static int top(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Index 1 of getLocationOnScreen is the y coordinate, so equal values mean the same row.
		return location[1];
	}
}
