/*
 * Records the last time, and optionally a meta string, for each event type in Prefs, keyed by the
 * type's code. Only the latest occurrence of a type is kept. record and recordWithMeta stamp the
 * current time, recordAt takes a given time, and all three write through store.
 */
package app.core;

import android.content.Context;

public final class EventLog {
	public enum EventType {
		APP_LAUNCH("APLA", "app launched"),
		APP_TERMINATE("APTE", "app terminated"),
		SERVICE_START("SVST", "service started"),
		SERVICE_CANCELLED("SVCA", "service cancelled"),
		SERVICE_DESTROY("SVDE", "service destroyed"),
		SERVICE_CYCLE_RUN("SVRN", "service cycle run"),
		SERVICE_CYCLE_RECOVERY("SVRY", "service cycle recovery"),
		SERVICE_CYCLE_CRASH_DETECTED("SVCD", "service cycle crash detected"),
		SERVICE_CYCLE_RUN_WORKLOAD_BEGIN("SVWB", "service cycle workload begin"),
		SERVICE_CYCLE_RUN_WORKLOAD_END("SVWE", "service cycle workload end"),
		DEVICE_REBOOT("DVRB", "device reboot"),
		DEVICE_SHUTDOWN("DVSD", "device shutdown"),
		AIRPLANE_MODE_ENABLED("AIRE", "airplane mode enabled"),
		AIRPLANE_MODE_DISABLED("AIRD", "airplane mode disabled"),
		TIME_CHANGED("TMCH", "time changed"),
		PACKAGE_UPGRADED("PKUP", "package upgraded"),
		DATASOURCE_UPDATED("DSUP", "datasource updated"),
		DATASOURCE_LAST_CHECKED("DSLC", "datasource last checked"),
		DATASOURCE_NEXT_CHECK("DSNC", "datasource next check"),
		CONFIG_FETCHED("CFGF", "config fetched"),
		NEXT_ALARM_EXPECTED("NALE", "next alarm expected"),
		NEXT_REMINDER_ALARM_EXPECTED("NRAE", "next reminder alarm expected"),
		FCM_REGISTERED("GCMR", "gcm registered"),
		ALARM_RECEIVED("ALRC", "alarm received"),
		ALARM_RESET("ALRT", "alarm reset"),
		VERSION_SERVER_ERROR("VESE", "version server error"),
		UPDATE_SERVER_ERROR("UPSE", "update server error"),
		AUTO_MAINTENANCE_TASK_REQUESTED("AMTR", "auto maintenance task requested"),
		AUTO_MAINTENANCE_TASK_COMPLETED("AMTC", "auto maintenance task completed");

		/**
		 * Forms the pref key suffix, so changing a code makes earlier stored values unreachable.
		 */
		public final String code;
		public final String description;

		EventType(String code, String description) {

			this.code = code;
			this.description = description;
		}
	}

	public static String readMeta(Context context, EventType type) {
		// Returns "" when no meta was ever stored for the type.
		return Prefs.getString(context, "LAP_EVENT_META_" + type.code, "");
	}

	public static long readTime(Context context, EventType type) {
		// Returns 0 when the event was never recorded.
		return Prefs.getLong(context, "LAP_EVENT_" + type.code, 0);
	}

	public static void record(Context context, EventType type) {
		// Passes null meta, so any earlier meta for this type is left in place.
		recordWithMeta(context, type, null);
	}

	public static void recordAt(Context context, EventType type, long time) {
		store(context, type, time, null);
	}

	public static void store(Context context, EventType type, long time, String meta) {
		if (type == null) {
			throw new IllegalArgumentException("invalid event log type");
		}
		Prefs.putLong(context, "LAP_EVENT_" + type.code, time);
		// Example: recordWithMeta(X, "a") then record(X) leaves readMeta returning "a" next to the
		// newer time.
		if (meta != null) {
			Prefs.putString(context, "LAP_EVENT_META_" + type.code, meta);
		}
	}

	public static void recordWithMeta(Context context, EventType type, String meta) {
		store(context, type, System.currentTimeMillis(), meta);
	}
}
