package app.datasource;

/**
 * The app's job service for the background cycle (data update and reminders); the manifest
 * declares it and the component config names it.
 */
public final class MainJobService extends ReminderJobService {
}
