/*
 * Runs the app under Robolectric against a stub server that serves a data directory, opens start
 * tiles and checks what the list and the A–Z search screens show. Each test calls startApp first,
 * which fills the shared server and main fields. open taps a tile on main and builds the activity
 * that the tap started, because Robolectric only records started intents. awaitText polls the main
 * looper while background loads finish, and collect walks the shown view tree for views of one
 * type. Tests that change the data copy stubs/data into a temporary directory first, so the shared
 * files are never written.
 */
package app.ui;

import static app.Host.runJobs;
import static app.Host.tap;
import static app.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;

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
import java.util.ArrayList;
import java.util.List;

import app.Host;
import app.R;
import app.core.ServerUrls;
import stubs.StubServer;

/** Menu lists and the A–Z search: failed and empty loads, links in an entry's detail. */
@RunWith(RobolectricTestRunner.class)
public class MenuListTest {
	/**
	 * The error text that both screens are expected to show after a failed load.
	 */
	private static final String ERROR = "Beim Laden ist ein Fehler aufgetreten.";

	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;
	private Activity main;

	/**
	 * Runs after every test; each test has set server through startApp, so server is not null
	 * here.
	 */
	@After
	public void stopServer() throws Exception {
		server.close();
		Host.end();
	}

	@Test
	public void aFailedLoadShowsTheErrorAndRetryLoadsAgain() throws Exception {
		startApp(new File("stubs/data"));
		// Status 404 is set before any screen opens, so the first load of both the list and the
		// search fails.
		server.setStatus(404);
		Activity list = open("Wertstoffhöfe");
		Activity search = open("Abfall-ABC");
		assertTrue(awaitText(list, ERROR));
		assertTrue(awaitText(search, ERROR));
		// A failed load shows the error and none of the list's rows.
		assertFalse(texts(list).contains("Wertstoffhof Nord"));

		// After status 0 the test expects normal answers again, so the retries below load the real
		// content.
		server.setStatus(0);
		retry(list);
		retry(search);
		assertTrue(awaitText(list, "Wertstoffhof Nord"));
		// On success the search screen shows its prompt for a term rather than results, because no
		// query has been typed yet.
		assertTrue(awaitText(search, "Bitte einen Suchbegriff eingeben."));
		assertFalse(texts(list).contains(ERROR));
		assertFalse(texts(search).contains(ERROR));
	}

	@Test
	public void anEmptyListShowsTheEmptyMessage() throws Exception {
		// Copies every stub file into a fresh temporary directory and then overwrites only the
		// list's document, so the other screens still get their usual data.
		File data = Files.createTempDirectory("data").toFile();
		for (File file : new File("stubs/data").listFiles()) {
			Files.copy(file.toPath(), new File(data, file.getName()).toPath());
		}
		// A plist whose items array is empty: the list loads without error but has no rows, which
		// should bring up the empty message rather than the error.
		Files.write(new File(data, "wertstoffhoefe.plist").toPath(),
				"<plist version=\"1.0\"><dict><key>items</key><array/></dict></plist>".getBytes(StandardCharsets.UTF_8));
		startApp(data);

		Activity list = open("Wertstoffhöfe");
		assertTrue(awaitText(list, "Keine Einträge vorhanden."));
	}

	@Test
	@Config(qualifiers = "night")
	public void aFilterWithCapitalsFindsItsRowsWhoseImagesKeepTheirColoursAtNight() throws Exception {
		// Same copy-and-edit approach as the empty-list test, except that every file is rewritten
		// with the replacement applied; files without the matched text are copied unchanged.
		File data = Files.createTempDirectory("data").toFile();
		for (File file : new File("stubs/data").listFiles()) {
			// the list's items come with the data document, one of them with an image
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
					.replace("<key>url</key><string>https://app.service.example/wertstoffhoefe.xml</string>\n\t\t\t<key>index_enabled</key><true/>",
							"<key>items</key><array><dict><key>title</key><string>Wertstoffhof Nord</string></dict>"
							+ "<dict><key>title</key><string>Wertstoffhof Süd</string><key>icon_low_url</key><string>https://app.service.example/sued.png</string></dict></array>");
			Files.write(new File(data, file.getName()).toPath(), text.getBytes(StandardCharsets.UTF_8));
		}
		startApp(data);
		Activity list = open("Wertstoffhöfe");
		assertTrue(awaitText(list, "Wertstoffhof Süd"));

		// the row without an image shows a tinted icon, whose row the filtered list takes again
		((SearchView) shadowOf(list).getOptionsMenu().findItem(R.id.menu_search).getActionView()).setQuery("Süd", true);
		// Runs the filter and the list refresh that setQuery posted, so the rows below are those
		// of the filtered list.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(list).contains("Wertstoffhof Süd"));
		assertFalse(texts(list).contains("Wertstoffhof Nord"));
		// Only shown ImageViews are collected, and of those only the row icons (R.id.icon), so
		// other images in the window are not counted.
		List<ImageView> icons = new ArrayList<>();
		collect(list.getWindow().getDecorView(), icons, ImageView.class);
		icons.removeIf(icon -> icon.getId() != R.id.icon);
		// The filter leaves just the Süd row, so exactly one row icon remains, and it must carry
		// no colour filter.
		assertEquals(1, icons.size());
		assertNull(icons.get(0).getColorFilter());
	}

	@Test
	public void theEntryDetailShowsItsLinkLabelsWhoseTapOpensTheLinkInTheWebScreen() throws Exception {
		startApp(new File("stubs/data"));
		Activity search = open("Abfall-ABC");
		// The return value is ignored: this only waits for the search screen to finish loading
		// before a query is typed.
		awaitText(search, "Bitte einen Suchbegriff eingeben.");
		((SearchView) shadowOf(search).getOptionsMenu().findItem(R.id.menu_search).getActionView()).setQuery("Batt", true);
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping the Batterien result starts the entry's detail screen, which start builds from
		// the recorded intent.
		tap(search, "Batterien");
		Activity entry = start(shadowOf(app).getNextStartedActivity());

		// The detail shows each link label in its own WebView; the entry is expected to have two
		// of them.
		List<WebView> links = new ArrayList<>();
		collect(entry.getWindow().getDecorView(), links, WebView.class);
		assertEquals(2, links.size());
		WebView link = links.get(0);
		// Robolectric records the HTML that the app passed to loadDataWithBaseURL, so the link's
		// markup can be checked without rendering.
		String html = shadowOf(link).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains(">Rückgabe im Handel</a>"));
		assertTrue(shadowOf(links.get(1)).getLastLoadDataWithBaseURL().data.contains(">Öffnungszeiten</a>"));

		// The greedy leading .* makes the group capture the last href in the HTML; for a single
		// anchor such as href="x" it yields x.
		String href = html.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1");
		// Returning true means the app's WebViewClient handles the link itself instead of letting
		// the WebView navigate.
		assertTrue(shadowOf(link).getWebViewClient().shouldOverrideUrlLoading(link, href));
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		// The link must reach the web screen as a full https URL on the stub server's host, passed
		// inside the fragment arguments bundle.
		assertEquals("https://" + server.getHost() + "/batterien/", page.getBundleExtra("lap_fragment_arguments").getString("lap_linkurl"));
	}

	/** Starts the stub server on the data directory and the app on a fresh install, which fetches its data. */
	private void startApp(File data) throws Exception {
		// Fills the server field that stopServer closes; ServerUrls.configure then points the
		// app's requests at this server.
		server = StubServer.start(data);
		server.trustInThisJvm();
		ServerUrls.configure(app, server.getHost());
		// Builds MainActivity through create, start and resume, as a launch would.
		main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// Runs the jobs the launch scheduled, which fetch the data from the stub server.
		runJobs(app);
		// the news prompt's screen
		shadowOf(app).clearNextStartedActivities();
	}

	/** Taps the start tile and opens the screen it starts. */
	private Activity open(String tile) throws Exception {
		// Relies on startApp having set main and cleared earlier started activities, so the next
		// started one is the tile's screen.
		tap(main, tile);
		return start(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Robolectric only records the intent, so the activity is built by hand from the class named
	 * in it; the assertion fails the test when nothing was started.
	 */
	private static Activity start(Intent intent) throws Exception {
		assertNotNull(intent);
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// Runs what the new screen posted during setup, such as the start of its load.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * The retry button must be visible, which is the case only while the screen shows a failed
	 * load.
	 */
	private static void retry(Activity activity) {
		View button = activity.findViewById(R.id.retry_button);
		assertTrue(button.isShown());
		button.performClick();
	}

	/** Lets the main looper run until the text is on screen; true once it is. */
	private static boolean awaitText(Activity activity, String text) throws Exception {
		// Polls at most 400 times, 25 ms apart, so it gives up after about 10 seconds; sleeping
		// lets the background load finish, and idle runs the results it posted.
		for (int i = 0; i < 400 && !texts(activity).contains(text); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return texts(activity).contains(text);
	}

	/** The shown views of the type. */
	private static <V extends View> void collect(View view, List<V> views, Class<V> type) {
		// A hidden view hides its whole subtree, so nothing below it is collected.
		if (!view.isShown()) {
			return;
		}
		if (type.isInstance(view)) {
			views.add(type.cast(view));
		}
		// Depth-first in child order, so the list keeps the views in layout order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), views, type);
			}
		}
	}
}
