/*
 * Abstract JobService that runs ReminderRunner.handleEvent for each job inside an AsyncTask, and
 * marks the job finished when the task posts back. scheduleJob puts an UpdateReason code into the
 * job extras and takes the job id from the reason's priority; onStartJob reads the code back.
 * runningTasks, guarded by lock, maps each active JobParameters to its task so onStopJob can
 * cancel it. Service creation, destruction and stops are recorded in EventLog, with extra debug
 * notifications in dev builds under test mode.
 */
package app.datasource;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PersistableBundle;

import app.base.BaseApplication;
import app.core.AppState;
import app.core.EventLog;
import app.core.Logger;
import app.datasource.DataSourceUpdater.UpdateReason;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class ReminderJobService extends JobService {
    /**
     * Guards every access to runningTasks.
     */
    private final Object lock = new Object();
    private final androidx.collection.SimpleArrayMap<JobParameters, CallbackTask> runningTasks = new androidx.collection.SimpleArrayMap<>();
    private ReminderRunner runner;

    /**
     * A job without a "type" extra runs as UpdateReason.DEFAULT.
     */
    private UpdateReason readType(JobParameters job) {
        String sourceKey = job.getExtras().getString("type");
        UpdateReason type = UpdateReason.DEFAULT;
        if (sourceKey != null) {
            type = UpdateReason.fromCode(sourceKey);
        }
        return type;
    }

    static void scheduleJob(Context ctx, UpdateReason type) {
        final ComponentName serviceComponent = new ComponentName(ctx, BaseApplication.getApp(ctx).getConfig().getJobServiceClass());
        // One job id per reason priority, so scheduling again with the same priority replaces the
        // pending job of that id instead of adding another.
        final int jobId = 301293814 + type.priority;

        JobInfo.Builder builder = new JobInfo.Builder(jobId, serviceComponent);

        // A zero override deadline lets the job run as soon as the scheduler allows, without
        // waiting on other constraints.
        builder.setOverrideDeadline(0L);

        PersistableBundle extras = new PersistableBundle();
        extras.putString("type", type.code);
        builder.setExtras(extras);

        JobScheduler jobScheduler = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());
    }

    /**
     * Drops the task entry before reporting completion; false asks the scheduler not to
     * reschedule.
     */
    private void finishJob(JobParameters job) {
        synchronized (lock) {
            runningTasks.remove(job);
        }

        jobFinished(job, false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        runner = new ReminderRunner(this);
        EventLog.record(this, EventLog.EventType.SERVICE_START);

        if (BaseApplication.isDevBuild()) {
            if (AppState.isTestMode()) {
                ReminderDispatcher.logEvent(this, 0, "DBG: Service Job Created");
            }
            Logger.logDebug("JOB CREATED #################################### BEGIN");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventLog.record(this, EventLog.EventType.SERVICE_DESTROY);

        if (BaseApplication.isDevBuild()) {
            if (AppState.isTestMode()) {
                ReminderDispatcher.logEvent(this, -99, "DBG: Service Job Destroyed");
            }
        }
    }

    /**
     * Returning true tells the scheduler that work continues on another thread until jobFinished
     * is called from the task callback.
     */
    @Override
    public boolean onStartJob(final JobParameters job) {
        CallbackTask task = new CallbackTask(new TaskCallback() {
            @Override
            public void complete(boolean cancelled) {
                finishJob(job);
            }

            @Override
            public boolean run() {
                // run always returns false, so onPostExecute always receives false.
                runner.handleEvent(readType(job));
                return false;
            }
        });

        synchronized (lock) {
            runningTasks.put(job, task);
        }

        task.execute();

        return true;
    }

    /**
     * Cancels the running task with interruption and returns false so the stopped job is not
     * rescheduled; the stop reason is only read on Android 12 (S) and later, otherwise -1 is
     * logged.
     */
    @Override
    public boolean onStopJob(JobParameters job) {
        EventLog.record(this, EventLog.EventType.SERVICE_CANCELLED);

        if (BaseApplication.isDevBuild()) {
            if (AppState.isTestMode()) {
                int stopReason = -1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    stopReason = job.getStopReason();
                }
                ReminderDispatcher.logEvent(this, -99, "DBG: Service Job Stopped" + " (" + stopReason + ")");
            }
        }

        synchronized (lock) {
            AsyncTask<Void, Void, Boolean> task = runningTasks.remove(job);
            if (task != null) {
                // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so finishJob
                // is not called for it; the map entry is already removed here.
                task.cancel(true);
            }
        }
        return false;
    }

    private interface TaskCallback {
        boolean run();

        void complete(boolean cancelled);
    }

    /**
     * Bridges the AsyncTask lifecycle to a TaskCallback: run executes in the background and
     * complete runs on the main thread with run's result.
     */
    private static class CallbackTask extends AsyncTask<Void, Void, Boolean> {
        private final TaskCallback callback;

        private CallbackTask(TaskCallback callback) {
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return callback.run();
        }

        @Override
        protected void onPostExecute(Boolean cancelled) {
            callback.complete(cancelled);
        }
    }

}
