package reminder;

/**
 * The app's receiver of the system events (boot, package replace, time and time zone changes); the
 * manifest declares it.
 */
public final class MainSystemEventReceiver extends SystemEventReceiver {
}
