package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part in the tests, as Android and a user would do it: running the scheduled jobs,
 * ending the app's process, reading and tapping the screen.
 */
public final class Host {
	/**
	 * After a test that starts activities: its app's process ends, as a new run of the app starts a
	 * new one. Robolectric makes a new application for each test but keeps the libraries'
	 * process-wide singletons, and the test's activities never end: the local broadcast manager
	 * would hand them the next tests' broadcasts (an update's message then shows in them too), and
	 * the snackbar manager would keep their snackbars, which a new one waits behind.
	 */
	public static void end() throws Exception {
		clear(LocalBroadcastManager.class, "mInstance");
		clear(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager");
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Runs the scheduled jobs as the system would: each in its service, until it reports itself finished. */
	public static void runJobs(Context context) throws Exception {
		JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		for (JobInfo job : scheduler.getAllPendingJobs()) {
			scheduler.cancel(job.getId());
			Class<? extends Service> type = Class.forName(job.getService().getClassName()).asSubclass(Service.class);
			JobService service = (JobService) Robolectric.buildService(type).create().get();
			service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
			for (int i = 0; i < 400 && !shadowOf(service).getIsJobFinished(); i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(shadowOf(service).getIsJobFinished());
			service.onDestroy();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the clickable view that shows the text. */
	public static void tap(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown text view with the text, or null. */
	public static View find(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts on screen: of the shown text views. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
