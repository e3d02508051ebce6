/*
 * Defines in-process broadcast actions over LocalBroadcastManager, using each constant's name() as
 * the intent action. register filters on that name and sendIntent sets it, so a receiver gets only
 * the constant it registered for. ActionReceiver hands each intent to handleIntent.
 * NotificationReceiver reads back the extras that sendNotification writes and passes them to
 * onNotification.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.net.UpdateManager;

public enum BroadcastAction {
	REMINDER_RESET,
	DATASOURCE_CHANGED,
	DATASOURCE_UPDATE_TRIGGERED,
	DATASOURCE_UPDATE_COMPLETED,
	DATASOURCE_INIT_COMPLETED,
	DATAVIEW_CHANGED,
	CONFIG_CHANGED,
	LOCATION_SELECTION_CHANGED,
	LOGOUT_REQUESTED,
	MEDIA_REQUEST_COMPLETED;

	public static void unregister(Context context, ActionReceiver receiver) {
		// A null receiver is ignored, so callers may unregister one they never created.
		if (receiver == null) return;
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
		manager.unregisterReceiver(receiver);
	}

	/**
	 * Returns the same receiver so the caller can register and keep the reference in one step for
	 * a later unregister.
	 */
	public ActionReceiver register(Context context, ActionReceiver receiver) {
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
		manager.registerReceiver(receiver, new IntentFilter(name()));
		return receiver;
	}

	public void send(Context context) {
		sendIntent(context, new Intent());
	}

	public void sendIntent(Context context, Intent intent) {
		// Any action already set on the intent is replaced by this constant's name.
		intent.setAction(name());
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
		manager.sendBroadcast(intent);
	}

	public static abstract class ActionReceiver extends BroadcastReceiver {
		public abstract void handleIntent(Intent intent);

		@Override
		public final void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}
	}

	public static abstract class NotificationReceiver extends BroadcastAction.ActionReceiver {
		public abstract void onNotification(UpdateManager.UpdateStatus status, String title, String message, boolean showMaintenanceButton);

		@Override
		public final void handleIntent(Intent intent) {
			String title = intent.getStringExtra("title");
			String message = intent.getStringExtra("message");
			String typeName = intent.getStringExtra("type");
			// A missing type extra gives null; a name that is no UpdateStatus constant makes
			// valueOf throw IllegalArgumentException.
			UpdateManager.UpdateStatus type = typeName == null ? null : UpdateManager.UpdateStatus.valueOf(typeName);
			// A missing maintenance extra reads as false.
			boolean showMaintenanceButton = intent.getBooleanExtra("maintenance", false);
			onNotification(type, title, message, showMaintenanceButton);
		}
	}

	public void sendNotification(Context context, UpdateManager.UpdateOutcome updateOutcome) {
		Intent data = new Intent();
		// Extra keys must match those read in NotificationReceiver.handleIntent.
		// updateOutcome.status must not be null.
		data.putExtra("type", updateOutcome.status.name());
		data.putExtra("title", updateOutcome.title);
		data.putExtra("message", updateOutcome.message);
		data.putExtra("maintenance", updateOutcome.maintenance);
		sendIntent(context, data);
	}
}
