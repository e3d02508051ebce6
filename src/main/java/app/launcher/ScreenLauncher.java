package app.launcher;

import android.content.Context;

import app.model.Snapshot;

/**
 * Launcher entries (shortcuts) for the screens of the data document. The app publishes none, so
 * there is nothing to refresh after a new document or to report when a screen is opened.
 */
public final class ScreenLauncher {

    public static void refresh(Context context, Snapshot snapshot) {
    }

    public static void launchLocations(Context context) {
    }
}
