/*
 * Maps a received system broadcast to an update reason, logging certain events along the way, and
 * dispatches an update only when a reason results.
 */
package reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.EventLog;
import app.core.Logger;
import app.datasource.DataSourceUpdater;

/**
 * Base class for system event receivers
 */

public abstract class SystemEventReceiver extends BroadcastReceiver {

    /**
     * Returns null for events that are only logged: shutdowns, airplane mode changes and upgrades
     * of other packages. Reboots, time changes, this app's own upgrade and any action without a
     * case return a reason.
     */
    private DataSourceUpdater.UpdateReason resolveEvent(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.logInfo("Intent Received: "+action);
        //noinspection ConstantConditions
        switch (action) {
            // system reboot
            case Intent.ACTION_BOOT_COMPLETED:
            case "android.intent.action.QUICKBOOT_POWERON":
            case "com.htc.intent.action.QUICKBOOT_POWERON":
                EventLog.record(context, EventLog.EventType.DEVICE_REBOOT);
                return DataSourceUpdater.UpdateReason.BOOT;
            // system shutdown
            case Intent.ACTION_SHUTDOWN:
            case "android.intent.action.QUICKBOOT_POWEROFF":
            case "com.htc.intent.action.QUICKBOOT_POWEROFF":
                EventLog.record(context, EventLog.EventType.DEVICE_SHUTDOWN);
                break;
            // system package change
            case Intent.ACTION_PACKAGE_REPLACED:
                // check if this app is affected
                String packageName = intent.getDataString();
                // A missing data string means the affected package is unknown, so nothing is
                // logged or dispatched.
                if (packageName == null) return null;
                // The data string holds a package URI, not the bare package name.
                if (packageName.equals("package:" + context.getApplicationContext().getPackageName())) {
                    // Reached only when the data string is package: followed by this app's own
                    // package name, so upgrades of other apps fall through to the null result.
                    EventLog.record(context, EventLog.EventType.PACKAGE_UPGRADED);
                    return DataSourceUpdater.UpdateReason.PACKAGE_UPGRADE;
                }
                break;
            // system time change
            case Intent.ACTION_TIME_CHANGED:
            case Intent.ACTION_DATE_CHANGED:
            case Intent.ACTION_TIMEZONE_CHANGED:
                EventLog.record(context, EventLog.EventType.TIME_CHANGED);
                return DataSourceUpdater.UpdateReason.DEVICE_TIME_RESET;
            // airplane mode change
            case Intent.ACTION_AIRPLANE_MODE_CHANGED:
                // A missing state extra is read as airplane mode disabled.
                boolean enabled = intent.getBooleanExtra("state", false);
                EventLog.record(context, enabled ? EventLog.EventType.AIRPLANE_MODE_ENABLED : EventLog.EventType.AIRPLANE_MODE_DISABLED);
                break;
            // Any action not matched above triggers an update as a generic device event.
            default:
                return DataSourceUpdater.UpdateReason.DEVICE_EVENT;
        }
        return null;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        DataSourceUpdater.UpdateReason reason = resolveEvent(context, intent);
        // Events that resolved to no reason stop here after any logging.
        if (reason == null) return;
        // dispatch update
        DataSourceUpdater.dispatchUpdate(context, reason);
    }
}
