/*
 * Handles an alarm broadcast by recording it in the event log and dispatching an update with the
 * alarm reason; both steps run in the callback BackgroundExecutor runs under a named wake lock,
 * not directly in onReceive.
 */
package reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.background.BackgroundExecutor;
import app.core.EventLog;
import app.datasource.DataSourceUpdater;

public abstract class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        BackgroundExecutor.runWithWakeLock(context, 6000, "ReminderEventWakeLock", new Runnable() {
            @Override
            public void run() {
                // record event
                EventLog.record(context, EventLog.EventType.ALARM_RECEIVED);
                // dispatch update (using explicit WakeLock to prevent sleep of current thread)
                DataSourceUpdater.dispatchUpdate(context, DataSourceUpdater.UpdateReason.ALARM);
            }
        });
    }
}
