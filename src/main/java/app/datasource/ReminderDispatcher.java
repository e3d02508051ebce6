/*
 * Wraps one ReminderDatabase handle to import schedule snapshots, turn due reminders into
 * notifications and look up the next trigger time; callers must close it when done. dispatchDue
 * marks every fetched row handled. It notifies only rows whose trigger is at most two days old,
 * and it gives rows older than six hours a missed reason classified from EventLog timestamps.
 */
package app.datasource;

import android.content.Context;

import java.util.List;

import app.base.BaseApplication;
import app.core.EventLog;
import app.R;
import app.model.Snapshot;
import app.net.NotificationHelper;

final class ReminderDispatcher {
    private final ReminderDatabase db;

    ReminderDispatcher(Context ctx) throws CursorMappingException {
        db = new ReminderDatabase(ctx, false);
    }

    /**
     * Checks run in order and the first match wins: trigger before creation gives NOT_CREATED,
     * trigger between the last shutdown and last reboot gives DEVICE_OFF, and trigger before the
     * last service recovery gives SERVICE_FAILURE.
     */
    private DeliveryRecord.MissedReason classifyMissedReason(Context ctx, ReminderRow row) {
        long trigger = row.getTrigger();

        if (trigger < row.getCreated()) {
            return DeliveryRecord.MissedReason.NOT_CREATED;
        } else if (trigger > EventLog.readTime(ctx, EventLog.EventType.DEVICE_SHUTDOWN)
                && trigger < EventLog.readTime(ctx, EventLog.EventType.DEVICE_REBOOT)) {
            return DeliveryRecord.MissedReason.DEVICE_OFF;
        } else if (trigger < EventLog.readTime(ctx, EventLog.EventType.SERVICE_CYCLE_RECOVERY)) {
            return DeliveryRecord.MissedReason.SERVICE_FAILURE;
        }

        return DeliveryRecord.MissedReason.UNSPECFIED;
    }

    /**
     * Shows a plain notification titled with the app label; the id decides which notification a
     * later call with the same id replaces.
     */
    static void logEvent(Context ctx, int id, String head) {
        String appName = BaseApplication.getApp(ctx).getAppLabel();

        NotificationHelper.showBasic(ctx, id, appName, head, true);
    }

    /**
     * Example: head "Run" with detail "init" becomes "Run (init)".
     */
    static void logEventDetail(Context ctx, int id, String head, String detail) {
        head += " (" + detail + ")";

        logEvent(ctx, id, head);
    }

    /**
     * Late reminders get a localized prefix; the row id serves as notification id and the
     * source-name part of the uuid is passed as reference.
     */
    private void notifyReminder(Context ctx, ReminderRow row, boolean delayed) {
        String appName = BaseApplication.getApp(ctx).getAppLabel();

        String title = appName + " " + ctx.getString(R.string.reminderTitle);
        String msg = row.getMessage();
        if (delayed) {
            msg = ctx.getString(R.string.delayedPrefix) + " " + msg;
        }

        String sourceName = DeliveryRecord.parseKeyName(row.getUuid());
        NotificationHelper.showWithReference(ctx, row.getId(), title, msg, sourceName);
    }

    void close() {
        db.close();
    }

    /**
     * Returns -1 when there is no later reminder or when its trigger is not strictly before limit.
     */
    long findNextTrigger(Context ctx, long startingAt, long limit) throws CursorMappingException {
        ReminderRow next = db.findNext(ctx, startingAt);
        if (next != null && next.getTrigger() < limit) {
            return next.getTrigger();
        }
        return -1L;
    }

    /**
     * 21600000 ms is six hours and 172800000 ms two days; with now at 200,000,000, a trigger at
     * 20,000,000 is expired (below 27,200,000) and is not notified, while one at 190,000,000 is
     * neither expired nor late.
     */
    boolean dispatchDue(Context ctx, long expectedTimestamp, String batchTag) throws CursorMappingException {
        long currentTime = System.currentTimeMillis();
        long lateAlertThreshold = currentTime - 21600000L;
        long discardThreshold = currentTime - 172800000L;
        List<ReminderRow> dueRecords = db.findDue(
                ctx
                , expectedTimestamp);
        if (dueRecords == null) {
            return false;
        }
        boolean touched = false;
        for (ReminderRow row : dueRecords) {
            boolean late = false;
            boolean expired = row.getTrigger() < discardThreshold;
            String missedReason = null;
            if (!expired) {
                late = row.getTrigger() < lateAlertThreshold;
                notifyReminder(ctx, row, late);
                if (late) {
                    missedReason = classifyMissedReason(ctx, row).code;
                }
                touched = true;
            }
            // Every fetched row is marked with the same time and batch tag, expired or not, and
            // only late rows get a reason code.
            db.markHandled(row, currentTime, batchTag, expired, missedReason);
        }
        // True only if at least one notification was shown.
        return touched;
    }

    /**
     * Imports when the snapshot's change time differs from the stored one, when nothing was stored
     * yet (0), or when forced; a null snapshot returns false without touching the database.
     */
    boolean updateFromSchedule(Snapshot dataSource, boolean forceUpdate) throws CursorMappingException {
        boolean scheduleModified = false;
        if (dataSource != null) {
            long dsModifiedTimestamp = dataSource.getLastChanged().getTime();
            long dbModifiedTimestamp = db.getLastModified();

            boolean needsUpgrade = dbModifiedTimestamp != dsModifiedTimestamp
                    || dbModifiedTimestamp == 0L;

            if (needsUpgrade || forceUpdate) {
                scheduleModified = db.importSnapshot(dataSource);
            }
        }
        return scheduleModified;
    }

}
