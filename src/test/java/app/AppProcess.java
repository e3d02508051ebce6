package app;

import java.lang.reflect.Field;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The host's part after a test that starts activities: its app's process ends, as a new run of the
 * app starts a new one. Robolectric makes a new application for each test but keeps the libraries'
 * process-wide singletons, and the test's activities never end: the local broadcast manager would
 * hand them the next tests' broadcasts (an update's message then shows in them too), and the
 * snackbar manager would keep their snackbars, which a new one waits behind.
 */
public final class AppProcess {
	public static void end() throws Exception {
		clear(LocalBroadcastManager.class, "mInstance");
		clear(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager");
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}
}
