package app.background;

import android.content.Context;
import android.os.PowerManager;

/**
 * Runs background work under a partial wake lock, so the device does not sleep while it runs.
 * The work runs on the calling thread and is done when the call returns, so a job that calls this
 * from its worker thread finishes only after its work.
 */
public final class BackgroundExecutor {
    /** Longest time the wake lock is held when the caller gives none (ten minutes, a job's limit). */
    private static final int DEFAULT_TIMEOUT_MILLIS = 600000;

    public static void execute(Context context, String tag, Runnable work) {
        runWithWakeLock(context, DEFAULT_TIMEOUT_MILLIS, tag, work);
    }

    public static void execute(Context context, int timeoutMillis, String tag, Runnable work) {
        runWithWakeLock(context, timeoutMillis, tag, work);
    }

    /**
     * The wake lock is released when the work is done, or after timeoutMillis at the latest.
     */
    public static void runWithWakeLock(Context context, int timeoutMillis, String tag, Runnable work) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        wakeLock.acquire(timeoutMillis);
        try {
            work.run();
        } finally {
            if (wakeLock.isHeld()) wakeLock.release();
        }
    }
}
