/*
 * Opens the developer menu through the activity class named in the app config and drives it with
 * Robolectric against a stub server. Before each test a fresh server is started and set as the
 * host; after each test it is closed and Host.end runs. The tests check the items and the
 * "Wartung" option that opens MaintenanceActivity, a domain change that logs out on the old server
 * and restarts the app on the new one, and an invalid app ID that changes nothing. A last test has
 * a short screen, and the "Version" row reused after scrolling must do nothing when clicked. The
 * class-level h2000dp qualifier makes the screen tall enough that every row is laid out and shown
 * at once.
 */
package app.devmenu;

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
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.Host;
import app.base.BaseApplication;
import app.core.AppState;
import app.core.ServerUrls;
import app.ui.MainActivity;
import stubs.StubServer;

/** The developer menu, opened by its intent as the app's openDevelopment() does (the app shows it only in dev builds). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DevMenuActivityTest {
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
	public void theMenuOpenedByItsIntentShowsItsItemsAndOpensTheMaintenanceScreen() {
		Activity menu = open();
		List<String> texts = texts(menu.getWindow().getDecorView());
		assertTrue(texts.contains("Entwicklermenü"));
		// The configured stub host is itself one of the shown items.
		for (String item : new String[] {"App ID eingeben", "Domain eingeben", server.getHost(), "Zurücksetzen", "Dateicache löschen", "Barcode Scanner", "Image Upload", "File Chooser", "Aufwecken (Alarm)", "Aufwecken (Event)"}) {
			assertTrue(item, texts.contains(item));
		}

		Menu options = shadowOf(menu).getOptionsMenu();
		for (int i = 0; i < options.size(); i++) {
			// contentEquals is used because a menu title is a CharSequence and not always a
			// String.
			if ("Wartung".contentEquals(options.getItem(i).getTitle())) {
				assertTrue(menu.onOptionsItemSelected(options.getItem(i)));
			}
		}
		// Robolectric only records the started intent, so the test builds the maintenance screen
		// from it.
		Intent maintenance = shadowOf(app).getNextStartedActivity();
		assertEquals(MaintenanceActivity.class.getName(), maintenance.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(MaintenanceActivity.class, maintenance).setup().get();
		assertTrue(texts(screen.getWindow().getDecorView()).contains("Diagnose durchführen"));
	}

	@Test
	public void domainInputWithTheStubServersHostLogsOutAndRestartsTheAppOnThatHost() throws Exception {
		// A second stub server serves as the new domain, while the one from @Before stays the old
		// one.
		try (StubServer other = StubServer.start()) {
			Activity menu = open();
			tap(menu, "Domain eingeben");
			enter(other.getHost());
			assertTrue(menu.isFinishing());

			Intent restart = shadowOf(app).getNextStartedActivity();
			Activity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
			// the new host is set once the old session is logged out (in the background)
			for (int i = 0; i < 400 && !other.getHost().equals(ServerUrls.getHost()); i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(other.getHost(), ServerUrls.getHost());
			// The last request on the old server shows that the session there was logged out
			// before the switch.
			assertEquals("/logout/", server.getReceived().get(server.getReceived().size() - 1).path);

			// The new server is trusted only now, before the jobs that download from it run.
			other.trustInThisJvm();
			runJobs(app);
			// The new server's last request is the structure download, and the restarted main
			// screen shows "Abfuhrtermine".
			assertEquals("/struktur.xml.zip", other.getReceived().get(other.getReceived().size() - 1).path);
			assertTrue(texts(restarted.getWindow().getDecorView()).contains("Abfuhrtermine"));
		}
	}

	@Test
	public void anInvalidAppIdShowsTheAlertAndChangesNothing() {
		// The current app ID is saved so the test can show afterwards that it is unchanged.
		String appId = AppState.getAppId(app);
		Activity menu = open();
		tap(menu, "App ID eingeben");
		enter("abc.Def.ghi");

		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("App ID ungültig"));
		assertFalse(menu.isFinishing());
		// No activity was started, so the app did not restart.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(appId, AppState.getAppId(app));
	}

	@Test
	@Config(qualifiers = "h400dp")
	public void theVersionRowStaysInertWhenItTakesTheRowOfAButtonAfterScrolling() {
		// Runs with h400dp, so the list is too short to show every row and must scroll.
		Activity menu = open();
		RecyclerView list = find(menu.getWindow().getDecorView(), RecyclerView.class);
		// the user scrolls to the end of the list and back
		while (list.canScrollVertically(1)) {
			list.scrollBy(0, 40);
		}
		assertFalse(texts(list).contains("Version"));
		while (list.canScrollVertically(-1)) {
			list.scrollBy(0, -40);
		}
		// Idling lets the rows bound while scrolling back finish their layout before the search.
		shadowOf(Looper.getMainLooper()).idle();

		View row = find(list, TextView.class, "Version");
		// The row's item view is the direct child of the RecyclerView, so the search climbs from
		// the "Version" text up to it and clicks the row itself.
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		row.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking must show no dialog, start no activity and leave the menu open.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(menu.isFinishing());
	}

	private Activity open() {
		// The intent carries the MainActivity class as "lap_parent", the same extra the app's own
		// call sets.
		Intent intent = new Intent(app, BaseApplication.getApp(app).getConfig().getDevelopmentActivityClass()).putExtra("lap_parent", MainActivity.class);
		Activity menu = Robolectric.buildActivity(BaseApplication.getApp(app).getConfig().getDevelopmentActivityClass(), intent).setup().get();
		// Idling runs the work the activity posted during setup before anyone reads its views.
		shadowOf(Looper.getMainLooper()).idle();
		return menu;
	}

	/** Types the text into the input dialog on screen and presses OK. */
	private static void enter(String text) {
		// The latest dialog is the input dialog that the preceding tap opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the OK button posted, such as the alert or the finish checked next.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T extends View> T find(View view, Class<T> type) {
		return find(view, type, null);
	}

	/** The first shown view of the type (with the text, if one is given). */
	private static <T extends View> T find(View view, Class<T> type, String text) {
		// A hidden view and its whole subtree are skipped, so rows that are not shown never match.
		if (!view.isShown()) {
			return null;
		}
		// Searches depth-first and returns the first shown match; with a text given, the type must
		// be a TextView or a subclass for the cast.
		if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
