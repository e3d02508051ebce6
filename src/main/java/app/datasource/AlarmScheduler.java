package app.datasource;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.core.EventLog;
import reminder.MainAlarmReceiver;

/**
 * The one wake-up alarm of the background cycle; it goes to the app's alarm receiver, which
 * dispatches an ALARM update.
 */
public final class AlarmScheduler {

    /**
     * Sets the alarm to the given time, replacing the one set before, and records the time as the
     * next expected alarm.
     */
    public static void scheduleAlarm(Context context, long whenMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, whenMillis, buildIntent(context));
        EventLog.recordAt(context, EventLog.EventType.NEXT_ALARM_EXPECTED, whenMillis);
    }

    public static void reset(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(buildIntent(context));
        EventLog.record(context, EventLog.EventType.ALARM_RESET);
    }

    private static PendingIntent buildIntent(Context context) {
        Intent intent = new Intent(context, MainAlarmReceiver.class);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }
}
