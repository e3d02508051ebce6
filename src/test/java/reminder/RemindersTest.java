/*
 * Robolectric tests of reminders against a local test server. One test checks that the boot
 * broadcast queues a single job of type BOOT, and that running that job arms an AlarmManager alarm
 * for MainAlarmReceiver, no later than the earliest record that is neither delivered nor erased.
 * The other runs a user refresh job and reads the first word of each shown row state on the
 * configured status screen. Setup points the server URLs at the test server before any job runs,
 * and teardown closes the server and calls Host.end.
 */
package reminder;

import static app.Host.runJobs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.Host;
import app.R;
import app.base.BaseApplication;
import app.core.ServerUrls;
import app.datasource.DataSourceUpdater;
import app.datasource.DeliveryRecord;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
	/**
	 * Set anew in startServer before each test.
	 */
	private Application app;
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = StubServer.start();
		server.trustInThisJvm();
		// Must run before any job, so every fetch the jobs make reaches this server.
		ServerUrls.configure(app, server.getHost());
	}

	@After
	public void stopServer() throws Exception {
		server.close();
		Host.end();
	}

	@Test
	public void theBootBroadcastSchedulesTheJobThatArmsTheAlarmOfTheNextReminder() throws Exception {
		// Android sends the boot broadcast only to apps that ask for this permission
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		assertTrue(Arrays.asList(permissions).contains(Manifest.permission.RECEIVE_BOOT_COMPLETED));
		JobScheduler scheduler = app.getSystemService(JobScheduler.class);
		// Clears earlier jobs so that the count below sees only the job the broadcast queued.
		scheduler.cancelAll();

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling the main looper lets the receiver handle the broadcast.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, scheduler.getAllPendingJobs().size());
		// The job's extras tell which kind of update it is; the boot path marks it BOOT.
		assertEquals("BOOT", scheduler.getAllPendingJobs().get(0).getExtras().getString("type"));
		// Running the job loads the data and arms the alarm checked below.
		runJobs(app);

		// Starting at Long.MAX_VALUE makes the min below work; with no pending record the
		// upper-bound check passes for any alarm.
		long next = Long.MAX_VALUE;
		for (DeliveryRecord record : DataSourceUpdater.loadDataSources(app)) {
			// A record is pending when both delivered and erased are 0.
			if (record.getDelivered() == 0 && record.getErased() == 0) next = Math.min(next, record.getTrigger());
		}
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		// The alarm's PendingIntent must target MainAlarmReceiver.
		assertEquals(MainAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// The alarm must lie in the future but no later than the earliest pending trigger.
		assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
		assertTrue(alarm.triggerAtTime <= next);
	}

	@Test
	@Config(qualifiers = "h1200dp")
	public void theStatusScreenListsEachReminderWithItsDeliveryState() throws Exception {
		// the user's refresh: its job fetches the sample data and hands out the due reminders
		DataSourceUpdater.requestUpdate(app, true);
		// The job fetches the server's data, so the status screen has rows to show.
		runJobs(app);

		// The status activity's class is read from the app's config, so the test follows whatever
		// class is configured.
		Intent intent = new Intent(app, BaseApplication.getApp(app).getConfig().getReminderStatusActivity());
		// asSubclass makes the loaded class fit buildActivity and fails if it is not an Activity.
		Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		List<String> states = new ArrayList<>();
		collectStates(screen.getWindow().getDecorView(), states);
		// by trigger time: the reminder more than two days late is ignored, the one of 18 hours ago is
		// delivered late, the later ones pend
		assertEquals("IGNORIERT,NACHGELIEFERT,AUSSTEHEND,AUSSTEHEND,AUSSTEHEND,AUSSTEHEND", String.join(",", states));
	}

	/** The first word of each row's state (the larger text of a row). */
	private static void collectStates(View view, List<String> states) {
		// Only shown views with id right1 count; splitting on a space or newline keeps the first
		// word, e.g. "A B" gives "A".
		if (view.getId() == R.id.right1 && view.isShown()) {
			states.add(((TextView) view).getText().toString().split("[ \n]")[0]);
		}
		// Pre-order traversal, so states come in view-tree order, which the expected string
		// assumes is trigger order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectStates(((ViewGroup) view).getChildAt(i), states);
			}
		}
	}
}
