/*
 * Checks that the main activity's options menu offers the voice item only when a speech
 * recognition service is installed, and that choosing the item opens the about screen. The test
 * starts the launcher activity and registers a recognizer service with the shadow package manager.
 * It then rebuilds the menu, clicks the item and builds the activity named by the started intent
 * to inspect its views.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.speech.RecognitionService;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.Host;
import app.R;

/** The main menu's voice item and the about screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class AboutScreenTest {
	@After
	public void endApp() throws Exception {
		Host.end();
	}

	@Test
	public void withARecognitionServiceTheVoiceItemShowsAndOpensTheAboutScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// No recognition service is registered on the fresh shadow package manager, so the item is
		// left out of the menu.
		Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertNull(voiceItem(main));

		ComponentName recognizer = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(recognizer);
		// The service only counts once it has an intent filter for
		// RecognitionService.SERVICE_INTERFACE. Invalidating the menu and idling the looper makes
		// the activity rebuild the menu with the item.
		shadowOf(app.getPackageManager()).addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
		main.invalidateOptionsMenu();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(main).clickMenuItem(voiceItem(main).getItemId()));

		Intent about = shadowOf(app).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(Class.forName(about.getComponent().getClassName()).asSubclass(Activity.class), about).setup().get();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		assertEquals(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString(), ((TextView) screen.findViewById(R.id.about_label)).getText().toString());
		// The expected text is built from the installed package info, so it follows whatever
		// versionName and versionCode the build sets.
		assertEquals("Version " + info.versionName + " (" + info.versionCode + ")", ((TextView) screen.findViewById(R.id.about_version)).getText().toString());
		assertTrue(screen.findViewById(R.id.about_version).isShown());
		// The about screen receives the class to return to as the lap_parent extra.
		assertEquals(MainActivity.class, about.getSerializableExtra("lap_parent"));
	}

	/**
	 * Finds the item by comparing titles with the menu_voice string, and returns null when none
	 * matches.
	 */
	private static MenuItem voiceItem(Activity activity) {
		Menu menu = shadowOf(activity).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++) {
			if (activity.getString(R.string.menu_voice).equals(String.valueOf(menu.getItem(i).getTitle()))) {
				return menu.getItem(i);
			}
		}
		return null;
	}
}
