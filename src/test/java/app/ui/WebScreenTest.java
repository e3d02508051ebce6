/*
 * Robolectric tests of the app's web screen, run against a local test server. Setup points the
 * app's server URLs at that server, builds the main activity and runs the queued jobs, after which
 * the start screen has launched a web screen for the news prompt. Each test rebuilds a WebActivity
 * from a started intent and finds its WebView by walking the view tree. The tests then check the
 * HTML handed to the WebView, how its WebViewClient routes links, and how its WebChromeClient
 * turns a page's geolocation prompt into a permission request.
 */
package app.ui;

import static app.Host.runJobs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import app.Host;
import app.core.ServerUrls;
import stubs.StubServer;

/** The web screen: HTML items, links in them and a page's location request. */
@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {
	/**
	 * Set anew in startApp before each test, so no test sees another's application state or
	 * server.
	 */
	private Application app;
	private StubServer server;
	private Activity main;

	@Before
	public void startApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The server must be running before configure reads its host.
		server = StubServer.start();
		server.trustInThisJvm();
		// Must happen before MainActivity is built, so every request the activity and its jobs
		// make goes to this server.
		ServerUrls.configure(app, server.getHost());
		// setup() drives the activity through create, start and resume, so its start screen is
		// laid out and searchable by find.
		main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// Runs the jobs the start queued; the news prompt's activity is started by then, which the
		// first test reads back.
		runJobs(app);
	}

	@After
	public void stopServer() throws Exception {
		// Runs after every test, failed or not, so the next test's StubServer.start does not share
		// this server.
		server.close();
		Host.end();
	}

	@Test
	public void theNewsPromptShowsItsHtml() throws Exception {
		// The first started activity after setup is the news prompt's screen, so its intent is the
		// next one in the queue.
		Activity news = open(shadowOf(app).getNextStartedActivity());

		// The page is loaded as data with a base URL, not fetched by URL, so the HTML is checked
		// through the last loadDataWithBaseURL call.
		assertTrue(shadowOf(webView(news)).getLastLoadDataWithBaseURL().data.contains("Die Termine für 2027 sind da."));
	}

	@Test
	public void theHintsTileShowsItsHtmlWhoseLinksToTheAppsHostOpenInTheApp() throws Exception {
		Activity hints = openHints();
		WebView page = webView(hints);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Tonnen bis 6 Uhr bereitstellen."));
		WebViewClient client = shadowOf(page).getWebViewClient();

		// false lets the WebView load a link to the app's own host itself, so no activity may be
		// started, as the next line checks.
		assertFalse(client.shouldOverrideUrlLoading(page, "https://" + server.getHost() + "/abfuhr/"));
		assertNull(shadowOf(app).getNextStartedActivity());

		// true means the client took the link: a foreign URL leaves the app through an ACTION_VIEW
		// intent carrying the same URL.
		assertTrue(client.shouldOverrideUrlLoading(page, "https://www.example.org/"));
		Intent external = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, external.getAction());
		assertEquals("https://www.example.org/", external.getDataString());
	}

	@Test
	public void anAppHttpLinkOpensItsPlainHttpPageInAWebScreenThatMayLoadIt() throws Exception {
		Activity hints = openHints();
		WebView page = webView(hints);

		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "app-http://" + server.getHost() + "/abfuhr/"));
		Intent link = shadowOf(app).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("http://" + server.getHost() + "/abfuhr/", link.getBundleExtra("lap_fragment_arguments").getString("lap_linkurl"));
		// from SDK 28 Android loads a plain http page only where the app allows it
		assertTrue((app.getApplicationInfo().flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC) != 0);
	}

	@Test
	public void aPagesLocationRequestAsksForADeclaredPermissionAndPassesTheAnswerToThePage() throws Exception {
		Activity hints = openHints();
		// A one-element array lets the lambda below record the callback's arguments, since
		// captured locals must be effectively final.
		String[] answer = new String[1];

		// The chrome client does not answer at once; it asks the activity for the permission and
		// keeps the callback for later.
		shadowOf(webView(hints)).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://" + server.getHost(),
				(origin, allow, retain) -> answer[0] = origin + " " + allow + " " + retain);
		ShadowActivity.PermissionsRequest request = shadowOf(hints).getLastRequestedPermission();
		assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
		// A runtime request can only succeed for a permission the manifest declares, so the
		// declaration is checked as well.
		String[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		assertTrue(Arrays.asList(declared).contains(Manifest.permission.ACCESS_FINE_LOCATION));

		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// Granting and then delivering the result makes the activity answer the stored callback:
		// origin allowed (true) but not retained (false).
		hints.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals("https://" + server.getHost() + " true false", answer[0]);
	}

	/** Taps the "Hinweise" tile on the start screen and opens the screen it starts. */
	private Activity openHints() {
		// the news prompt's screen
		shadowOf(app).clearNextStartedActivities();
		// Searches only the main activity's shown views for the tile's label.
		View tile = find(main.getWindow().getDecorView(), "Hinweise");
		// The click listener sits on an ancestor of the label, so this climbs until it reaches the
		// view that handles the tap.
		while (!tile.hasOnClickListeners()) {
			tile = (View) tile.getParent();
		}
		tile.performClick();
		// The click's work is posted to the main looper; idling it lets the tile start its
		// activity.
		shadowOf(Looper.getMainLooper()).idle();
		return open(shadowOf(app).getNextStartedActivity());
	}

	private static Activity open(Intent intent) {
		// Fails the test if the intent targets any activity other than WebActivity.
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		// Idles the main looper so the work the activity posts, such as loading its page, has run
		// before the test inspects it.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static WebView webView(Activity activity) {
		// A null text makes find return the first shown WebView in depth-first order.
		return (WebView) find(activity.getWindow().getDecorView(), null);
	}

	/** The shown text view with the text, or with no text the shown web view. */
	private static View find(View view, String text) {
		// isShown is false when this view or any ancestor is hidden, so whole hidden subtrees are
		// skipped.
		if (!view.isShown()) {
			return null;
		}
		// With a text, only a TextView whose full text equals it matches; with null, any WebView
		// matches.
		if (text == null ? view instanceof WebView : view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			// Children are searched in index order and the first match wins.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
