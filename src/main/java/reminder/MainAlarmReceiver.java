package reminder;

/**
 * The app's receiver of the wake-up alarm set by AlarmScheduler; the manifest declares it.
 */
public final class MainAlarmReceiver extends AlarmReceiver {
}
