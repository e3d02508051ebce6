package app.net;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import app.base.BaseApplication;
import app.datasource.DataSourceUpdater.UpdateReason;

/**
 * Switches the periodic supervisor run of the background cycle on or off: a job that runs about
 * every four hours while a network is connected, so a due update check is made even when no alarm
 * comes.
 */
public final class NetworkScheduler {
    /** Below the ids of the one-time jobs, which add their reason's priority (10 and more). */
    private static final int JOB_ID = 301293814;
    private static final long PERIOD_MILLIS = 4 * 3600 * 1000L;

    public static void enable(Context context) {
        ComponentName service = new ComponentName(context, BaseApplication.getApp(context).getConfig().getJobServiceClass());
        PersistableBundle extras = new PersistableBundle();
        extras.putString("type", UpdateReason.SUPERVISOR.code);
        JobInfo job = new JobInfo.Builder(JOB_ID, service)
                .setPeriodic(PERIOD_MILLIS)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setExtras(extras)
                .build();
        getScheduler(context).schedule(job);
    }

    public static void disable(Context context) {
        getScheduler(context).cancel(JOB_ID);
    }

    private static JobScheduler getScheduler(Context context) {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }
}
