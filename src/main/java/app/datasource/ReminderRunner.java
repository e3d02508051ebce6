/*
 * Drives one background cycle per UpdateReason for the job service. handleEvent drops supervisor
 * events that come too often and duplicate device events, and it detects a previous workload that
 * began but never ended. It then runs runWorkload on BackgroundExecutor, bracketed by BEGIN and
 * END EventLog records that share a UUID. runWorkload either clears the database and data source,
 * or optionally updates the data source and then imports it, dispatches due reminders and
 * schedules the next alarm no later than the next four-hour uptime boundary. Non-clearing cycles
 * end with a token string in EntryStore.
 */
package app.datasource;

import android.app.Service;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.base.BaseApplication;
import app.core.AppState;
import app.core.BroadcastAction;
import app.core.EntryStore;
import app.core.EventLog;
import app.core.Logger;
import app.datasource.DataSourceUpdater.UpdateReason;
import app.background.BackgroundExecutor;
import app.model.Snapshot;
import app.net.UpdateManager;
import app.util.DateFormatter;

class ReminderRunner {
    private final Service service;
    /**
     * Random per instance and logged as UU= so runs from different runner instances can be told
     * apart.
     */
    private final long runId;
    /**
     * Starts at -1 and decreases after each debug notification, giving ids -1, -2, -3 and so on.
     */
    private int debugSeq;
    /**
     * Uptime of the previous supervisor event; 0 until the first one.
     */
    private long lastRunTime;

    ReminderRunner(Service svc) {
        runId = Math.abs(UUID.randomUUID().toString().hashCode());
        debugSeq = -1;
        this.service = svc;
    }

    private long computeTimeAnchor() {
        // Example: 5 h uptime is 18,000,000 ms, ceil(18,000,000 / 14,400,000) is 2, so the result
        // is now - 18,000,000 + 28,800,000, three hours ahead; at exactly 4 h uptime it returns
        // now.
        long elapsed = SystemClock.elapsedRealtime();
        // wall-clock time at which the uptime reaches its next 4-hour boundary
        return System.currentTimeMillis() - elapsed + (long) Math.ceil((double) elapsed / 14400000L) * 14400000L;
    }

    private BaseApplication getAppContainer() {
        return (BaseApplication) service.getApplication();
    }

    private boolean isCheckDue() {
        return getAppContainer().getComponent().getNextCheck() <= System.currentTimeMillis();
    }

    /**
     * Example tag: "TT=<code>;UU=<runId>;UDS;NCP=...", with the reason code and run id always
     * first.
     */
    private void logRun(long started, UpdateReason reason, List<String> tokens) {
        List<String> dispTokens = new ArrayList<>();
        dispTokens.add("TT=" + reason.code);
        dispTokens.add("UU=" + runId);
        dispTokens.addAll(tokens);
        String tag = TextUtils.join(";", dispTokens);
        EntryStore.addEntry(service, EntryStore.EntryType.SERVICE_RUN, started, tag, 100);
    }

    private void runWorkload(UpdateReason reason, long retriggerUrgency, boolean forceWait, long started) {
        if (BaseApplication.isDevBuild()) {
            if (AppState.isTestMode()) {
                String msg = reason.label;
                if (retriggerUrgency > 0L) {
                    msg += " / vorgezogen von: " + DateFormatter.formatShort(service, retriggerUrgency);
                }
                ReminderDispatcher.logEventDetail(service, debugSeq--, "DBG: Hintergrundaktivität", msg);
            }
            Logger.logDebug("SVC RUN #################################### " + reason.name());
        }

        // The clearing path resets the data source, clears the database, broadcasts the reset and
        // re-initialization, and resets alarms; it writes no EntryStore run entry.
        boolean resetDatabase = reason == UpdateReason.CLEAR_DATASOURCE;

        if (resetDatabase) {
            UpdateManager.UpdateOutcome outcome = BaseApplication.getApp(service).getComponent().reset(service);

            Logger.logDebug(ReminderDatabase.clear(service) ? "DB CLEAR COMPLETE" : "DB CLEAR FAILED");

            BroadcastAction.REMINDER_RESET.send(service);
            BroadcastAction.DATASOURCE_INIT_COMPLETED.sendNotification(service, outcome);

            AlarmScheduler.reset(service);
        } else {
            boolean hadChanges = false;
            List<String> tokens = new ArrayList<>();

            // Guarded runs (forceWait) skip every data source update and are only tagged DSUR.
            if (forceWait) {
                tokens.add("DSUR");
            } else {
                // The flags cascade: INIT_DATASOURCE sets all three, UPDATE_DATASOURCE_RENEW and
                // PACKAGE_UPGRADE set retain and update, and UPDATE_DATASOURCE sets update only;
                // retain is later passed as the await argument.
                boolean resetDatasource = reason == UpdateReason.INIT_DATASOURCE;
                boolean retainDatasource = resetDatasource || reason == UpdateReason.UPDATE_DATASOURCE_RENEW || reason == UpdateReason.PACKAGE_UPGRADE;
                boolean updateDatasource = retainDatasource || reason == UpdateReason.UPDATE_DATASOURCE;

                if (updateDatasource) {
                    tokens.add("UDS");
                }

                UpdateManager manager = getAppContainer().getComponent();
                long lastNextWakeupExpected = manager.getNextCheck();

                tokens.add("NCP=" + lastNextWakeupExpected + "(" + DateFormatter.formatShort(service, lastNextWakeupExpected) + ")");

                if (!updateDatasource) {
                    // Other reasons update only when the scheduled check is due and the start time
                    // is more than 600 ms from the recorded next reminder alarm.
                    if (isCheckDue() && Math.abs(started - EventLog.readTime(service, EventLog.EventType.NEXT_REMINDER_ALARM_EXPECTED)) > 600L) {
                        updateDatasource = true;
                    }
                }

                if (updateDatasource) {
                    // hadChanges is true only for a SUCCESS_MODIFIED outcome, and it later forces
                    // the snapshot import in updateFromSchedule.
                    hadChanges = updateDatasource(tokens, resetDatasource, retainDatasource, false);
                    long nextWakeupExpected = manager.getNextCheck();
                    tokens.add("NCA=" + nextWakeupExpected + "(" + DateFormatter.formatShort(service, nextWakeupExpected) + ")");
                    if (hadChanges) {
                        tokens.add("DSC");
                    }
                }
            }

            // Reminder processing happens only when AppState reports support; otherwise only the
            // run entry is logged.
            if (AppState.isSupported()) {
                boolean remindersChanged = false;
                boolean errorDatabase = false;
                ReminderDispatcher dispatcher = null;

                try {
                    Snapshot dataSource = getAppContainer().getComponent().getDataSource();
                    dispatcher = new ReminderDispatcher(service);
                    remindersChanged = dispatcher.updateFromSchedule(dataSource, hadChanges);

                    // Five minutes past the start is handed to dispatchDue as the expected
                    // timestamp.
                    long expectBefore = started + 300000L;

                    if (dispatcher.dispatchDue(service, expectBefore, reason.code)) {
                        tokens.add("ALTR");
                    }

                    // The next alarm goes to the next reminder trigger if that is before the
                    // four-hour anchor; otherwise it falls back to the anchor itself.
                    long maxTimestamp = computeTimeAnchor();
                    long retrigInstant = dispatcher.findNextTrigger(service, started, maxTimestamp);
                    if (retrigInstant > 0L) {
                        EventLog.recordAt(
                                service
                                , EventLog.EventType.NEXT_REMINDER_ALARM_EXPECTED
                                , retrigInstant);
                    } else {
                        retrigInstant = maxTimestamp;
                    }

                    AlarmScheduler.scheduleAlarm(service, retrigInstant);
                } catch (CursorMappingException ex) {
                    errorDatabase = true;
                    Logger.logThrowable(ex);
                } finally {
                    if (dispatcher != null) {
                        dispatcher.close();
                    }

                    if (errorDatabase) {
                        Logger.logDebug("DB UPDATE COMPLETE (error)");
                    } else {
                        Logger.logInfo("DB UPDATE COMPLETE (no error)");
                    }

                    if (remindersChanged) {
                        BroadcastAction.REMINDER_RESET.send(service);
                    }
                }
            }

            logRun(started, reason, tokens);
        }
    }

    /**
     * Broadcasts the trigger, runs the update, broadcasts its completion, and sends the
     * init-completed broadcast only when reset; an error outcome adds SER. The result is true only
     * for SUCCESS_MODIFIED.
     */
    private boolean updateDatasource(List<String> tokens, boolean reset, boolean await, boolean showProgress) {
        BroadcastAction.DATASOURCE_UPDATE_TRIGGERED.send(service);

        UpdateManager.UpdateOutcome outcome = getAppContainer().getComponent().update(service, await, showProgress);

        BroadcastAction.DATASOURCE_UPDATE_COMPLETED.sendNotification(service, outcome);

        if (reset) {
            BroadcastAction.DATASOURCE_INIT_COMPLETED.sendNotification(service, outcome);
        }

        if (outcome.hasError) {
            tokens.add("SER");
        }

        switch (outcome.status) {
            case SUCCESS_MODIFIED:
                return true;
            default:
                return false;
        }
    }

    void handleEvent(final UpdateReason reason) {
        // Supervisor events less than four hours of uptime apart are logged as SKIP and dropped;
        // lastRunTime moves even for skipped events, so a steady stream every three hours runs
        // only the first one, and a first event within four hours of boot is also skipped.
        if (reason == UpdateReason.SUPERVISOR) {
            long lastRunTimeRef = lastRunTime;
            lastRunTime = SystemClock.elapsedRealtime();

            long distance = lastRunTime - lastRunTimeRef;
            if (distance < 14400000L) {
                long timestamp = System.currentTimeMillis();
                List<String> advancement = new ArrayList<>();
                advancement.add("SKIP");
                logRun(timestamp, reason, advancement);
                Logger.logInfo("ignoring frequent supervisor event: " + reason.label);
                return;
            }
        }

        BackgroundExecutor.execute(service, "ReminderServiceOnThreadRun", new Runnable() {
            @Override
            public void run() {
                final long started = System.currentTimeMillis();

                boolean runGuarded = false;

                // For urgent reasons, a BEGIN uuid without a matching END uuid means the previous
                // workload never finished. That uuid is recorded as a crash only once, and the run
                // is guarded if the unfinished workload began less than an hour (3600000 ms) ago.
                if (reason != null && reason.urgent) {
                    String runWorkloadUuid = EventLog.readMeta(service, EventLog.EventType.SERVICE_CYCLE_RUN_WORKLOAD_BEGIN);
                    String runWorkloadUuidEnd = EventLog.readMeta(service, EventLog.EventType.SERVICE_CYCLE_RUN_WORKLOAD_END);
                    boolean crashed = runWorkloadUuid != null && !runWorkloadUuid.equals(runWorkloadUuidEnd);
                    if (crashed) {
                        String crashedUuidBegin = EventLog.readMeta(service, EventLog.EventType.SERVICE_CYCLE_CRASH_DETECTED);
                        if (crashedUuidBegin == null || !crashedUuidBegin.equals(runWorkloadUuid)) {
                            EventLog.recordWithMeta(
                                    service
                                    , EventLog.EventType.SERVICE_CYCLE_CRASH_DETECTED
                                    , runWorkloadUuid);
                        }
                        long lastCrashBegin = EventLog.readTime(service, EventLog.EventType.SERVICE_CYCLE_RUN_WORKLOAD_BEGIN);
                        if (started > lastCrashBegin && started - lastCrashBegin < 3600000L) {
                            Logger.logInfo("last run crashed, restricting background event: " + reason.label);
                            runGuarded = true;
                        }
                    }
                }

                long lastRun = EventLog.readTime(service, EventLog.EventType.SERVICE_CYCLE_RUN);

                // A device event within three seconds after the last recorded run is dropped
                // without any EntryStore entry.
                if (reason == UpdateReason.DEVICE_EVENT) {
                    if (started > lastRun && started - lastRun < 3000L) {
                        Logger.logInfo("ignoring duplicate device event: " + reason.label);
                        return;
                    }
                } else if (reason == UpdateReason.DEVICE_TIME_RESET) {
                    runGuarded = true;
                }

                long lastRunScheduled = EventLog.readTime(service, EventLog.EventType.NEXT_ALARM_EXPECTED);

                // Starting after the expected alarm time records a recovery, whose time
                // classifyMissedReason later uses to mark missed reminders as SERVICE_FAILURE.
                boolean alarmRecoveryRequired = started > lastRunScheduled;
                if (alarmRecoveryRequired) {
                    EventLog.record(service, EventLog.EventType.SERVICE_CYCLE_RECOVERY);
                }

                long retriggerUrgency = 0L;
                // A still-pending scheduled alarm means this run came early; its time is shown in
                // the debug message.
                if (started < lastRunScheduled) {
                    retriggerUrgency = lastRunScheduled;
                }

                // Guarded runs write no BEGIN or END markers, so they leave the crash-detection
                // state as it was.
                if (runGuarded) {
                    runWorkload(reason, retriggerUrgency, true, started);
                } else {
                    String runUuid = UUID.randomUUID().toString();

                    EventLog.recordWithMeta(
                            service
                            , EventLog.EventType.SERVICE_CYCLE_RUN_WORKLOAD_BEGIN
                            , runUuid);

                    runWorkload(reason, retriggerUrgency, false, started);

                    EventLog.recordWithMeta(
                            service
                            , EventLog.EventType.SERVICE_CYCLE_RUN_WORKLOAD_END
                            , runUuid);
                }

                // Recorded after every cycle that was not dropped, guarded or not; the next device
                // event checks against this time.
                EventLog.recordWithMeta(service
                        , EventLog.EventType.SERVICE_CYCLE_RUN
                        , reason.label + " (" + reason.code + ")");
            }
        });
    }

}
