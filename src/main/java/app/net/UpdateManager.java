/*
 * Keeps the app's data document, a property list stored as source.db, together with its
 * timestamps, and coordinates refreshing it from the server. At construction it loads the document
 * into a Snapshot and a PendingPrompt, applies its values to AppConfig, and restores timestamps
 * from Prefs. update asks UpdateChecker whether newer data exists, writes any downloaded document
 * to disk and reloads it, then maps the checker's flags to an UpdateOutcome. checkForUpdates
 * fetches the server configuration on a background task. findItem resolves paths across the
 * snapshot, the MenuRegistry cache and the prompt, and reset clears all of this state.
 */
package app.net;

import android.content.Context;
import android.os.AsyncTask;

import app.base.BaseApplication;
import app.core.BroadcastAction;
import app.core.EventLog;
import app.core.Logger;
import app.core.Prefs;
import app.R;
import app.model.AppConfig;
import app.model.NavNode;
import app.model.PlistException;
import app.model.Snapshot;
import app.navigation.MenuItem2;
import app.navigation.MenuRegistry;
import app.model.content.PendingPrompt;
import app.launcher.ScreenLauncher;
import app.plist.ConfigElement;
import app.plist.ConfigException;
import app.plist.ConfigParser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumSet;
import java.util.Random;

/**
 * Coordinates update checks and local data storage.
 */
public final class UpdateManager {

    /**
     * SUCCESS_MODIFIED means a new document was written and loaded, or the state was reset; the
     * two ERROR values differ only in whether any document had been loaded before.
     */
    public enum UpdateStatus {
        SUCCESS_MODIFIED,
        SUCCESS_UNMODIFIED,
        ERROR_UNMODIFIED,
        ERROR_UNAVAILABLE
    }

    /**
     * Prefs keys that mirror the timestamp fields below, so the values survive a restart.
     */
    private static final String KEY_TIMESTAMP_UPDATE      = "lastupdated";
    private static final String KEY_TIMESTAMP_CHECK       = "lastchecked";
    private static final String KEY_TIMESTAMP_NEXT_CHECK  = "nextcheck";
    private static final String KEY_TIMESTAMP_MODIFICATION= "lastchanged";

    private static final String FILE_DOCUMENT = "source.db";

    /** How long to wait between update checks. */
    private final static long UPDATE_INTERVAL = 86400;

    /**
     * Never null after construction, because a failed load falls back to Snapshot.createEmpty and
     * reset does the same; findItem relies on this.
     */
    private Snapshot dataSource;     // root data node
    private PendingPrompt config;
    /**
     * The three timestamps are epoch milliseconds, and 0 means not yet known.
     */
    private long lastUpdated;        // last update
    private long lastChecked;        // last time update was checked
    private long lastChanged;        // last modified date of the data source

    /** The storage for all current update configuration parameters. */
    private final AppConfig store;
    private final Preferences preferences;

    private final MenuRegistry cache = new MenuRegistry();

    /**
     * Epoch milliseconds of the next planned check; 0 means none has been scheduled, which makes
     * the constructor schedule one.
     */
    private long nextCheck;

    public static class UpdateOutcome {
        public final UpdateStatus status;
        public final String title;
        public final String message;
        public final boolean retryable;
        public final boolean maintenance;
        public final boolean hasError;

        private UpdateOutcome(UpdateStatus status) {
            this.status = status;
            // hasError is derived from status alone, so it is true exactly for ERROR_UNMODIFIED
            // and ERROR_UNAVAILABLE.
            this.hasError = status == UpdateStatus.ERROR_UNMODIFIED || status == UpdateStatus.ERROR_UNAVAILABLE;
            this.title = null;
            this.message = null;
            this.retryable = false;
            this.maintenance = false;
        }

        private UpdateOutcome(UpdateStatus status, String title, String message, boolean retryable, boolean maintenance) {
            this.status = status;
            this.hasError = status == UpdateStatus.ERROR_UNMODIFIED || status == UpdateStatus.ERROR_UNAVAILABLE;
            this.title = title;
            this.message = message;
            this.retryable = retryable;
            this.maintenance = maintenance;
        }
    }

    private UpdateManager(Context context) {
        preferences = new Preferences(context.getApplicationContext());
        store = new AppConfig(context);
        // The store must be loaded before loadDataSource, which applies the document's values on
        // top of it.
        store.load(context);
        try {
            loadDataSource(context);

            // These are read only when the document loaded; after a failed load lastUpdated,
            // lastChecked and lastChanged stay 0, so a later failed update reports
            // ERROR_UNAVAILABLE.
            lastUpdated = Prefs.getLong(context, KEY_TIMESTAMP_UPDATE, 0L);
            lastChecked = Prefs.getLong(context, KEY_TIMESTAMP_CHECK, 0L);
        } catch (PlistException e) {
            dataSource = Snapshot.createEmpty();
        }
        nextCheck = Prefs.getLong(context, KEY_TIMESTAMP_NEXT_CHECK, 0L);
        if (nextCheck == 0) {
            scheduleNextCheck(context);
        }
    }

    public static UpdateManager create(Context context) {
        return new UpdateManager(context);
    }

    public enum UpdateResult {
        SUCCESS,
        UNREACHABLE,
        MAINTENANCE
    }

    public interface UpdateListener {
        public void onResult(UpdateResult result);
    }

    /**
     * Parses the server configuration into the store; a body that fails to parse is reported as
     * UNREACHABLE, and a MAINTENANCE flag takes precedence over other failures.
     */
    private UpdateResult fetchAndStore(Context context) {
        UpdateChecker.CheckResult result = UpdateChecker.checkServerStatus(context);
        if (result.flags.contains(UpdateChecker.CheckFlag.SUCCESS)) {
            try {
                ConfigElement configRoot = ConfigParser.parse(result.data);
                store.applyConfig(context, configRoot);
                EventLog.record(context, EventLog.EventType.CONFIG_FETCHED);
                return UpdateResult.SUCCESS;
            } catch (ConfigException e) {
                return UpdateResult.UNREACHABLE;
            }
        } else if (result.flags.contains(UpdateChecker.CheckFlag.MAINTENANCE)) {
            return UpdateResult.MAINTENANCE;
        } else return UpdateResult.UNREACHABLE;
    }

    /**
     * The snapshot and prompt are built before any field is assigned, so an exception from parsing
     * or building leaves the previously loaded data in place.
     */
    private void loadDataSource(Context context) throws PlistException {
        try {
            // read root data node from local storage and assign to dataSource
            ConfigElement root = ConfigParser.parse(openDataSourceStream(context));
            Snapshot snapshot = Snapshot.fromPlist(context, root);
            PendingPrompt promptConfig = PendingPrompt.fromConfig(root);

                // Apply configuration values from the document
                store.applyConfig(context, root);
                dataSource = snapshot;
                config = promptConfig;
                // Cached menu items were built against the previous snapshot, so they are dropped
                // together with it.
                cache.clear();
                ScreenLauncher.refresh(context, snapshot);

                // The snapshot's own last-changed date is what UpdateChecker later compares
                // against the server's value to detect a newer document.
                lastChanged = snapshot.getLastChanged().getTime();
                Prefs.putLong(context, KEY_TIMESTAMP_MODIFICATION, lastChanged);
                // Broadcasts go out only after every field holds the new data, so receivers that
                // call back into this manager see a consistent state.
                BroadcastAction.DATASOURCE_CHANGED.send(context);
                BroadcastAction.DATAVIEW_CHANGED.send(context);
        } catch (ConfigException e) {
            throw new PlistException("File does not contain a valid property list.", null);
        } catch (IOException e) {
            throw new PlistException("Data source not readable from storage.", e);
        }
    }

    private InputStream openDataSourceStream(Context context) throws IOException {
        // Debug builds read the bundled asset test8.plist instead, so documents written to
        // source.db are not what a debug build reloads.
        return BaseApplication.isDebugBuild() ?
                context.getAssets().open("test8.plist") :
                context.openFileInput(FILE_DOCUMENT);
    }

    private void deleteDataSource(Context context) {
        context.deleteFile(FILE_DOCUMENT);
    }

    private boolean writeDataSource(Context context, String data) {
        try (FileOutputStream out = context.openFileOutput(FILE_DOCUMENT, Context.MODE_PRIVATE)) {
            // getBytes uses the default charset; on IOException the method returns false, which
            // makes update report SUCCESS_UNMODIFIED rather than load a partial file.
            out.write(data.getBytes());
            return true;
        } catch (IOException e) {
            Logger.logThrowable(e);
        }
        return false;
    }

    /**
     * Delete user preferences and the cached data source.
     */
    public UpdateOutcome reset(Context context) {
        // The in-memory state is cleared before the stored file is deleted, so lookups return
        // nothing from the old document immediately.
        dataSource = Snapshot.createEmpty();
        // The prompt and the cached menu items were derived from the dropped snapshot.
        config = null;
        cache.clear();

        lastChanged = 0;
        Prefs.putLong(context, KEY_TIMESTAMP_MODIFICATION, 0);

        lastUpdated = 0;
        Prefs.putLong(context, KEY_TIMESTAMP_UPDATE, 0);

        lastChecked = 0;
        Prefs.putLong(context, KEY_TIMESTAMP_CHECK, 0);

        // Leaving nextCheck at 0 makes the next construction schedule a fresh check.
        nextCheck = 0;
        Prefs.putLong(context, KEY_TIMESTAMP_NEXT_CHECK, 0);

        store.reset(context);
        deleteDataSource(context);

        return new UpdateOutcome(UpdateStatus.SUCCESS_MODIFIED);
    }

    public MenuItem2 lookupValue(String path, String title, boolean children) {
        // Get-or-add keyed by path: title and children are used only when the item is first
        // created, and later calls with other values return the existing item.
        MenuItem2 item = cache.getItem(path);
        if (item == null) item = cache.addItem(path, title, children);
        return item;
    }

    public void checkForUpdates(final Context context, final UpdateListener listener) {
        new AsyncTask<Void, Void, Void>() {
            @Override protected Void doInBackground(Void... params) {
                // doInBackground runs off the main thread, so the listener is also invoked there
                // and must post any UI work to the main thread itself.
                listener.onResult(fetchAndStore(context));
                return null;
            }
        }.execute();
    }

    public AppConfig getStore() { return store; }

    public Snapshot getDataSource() { return dataSource; }
    public long getLastChanged() { return lastChanged; }
    public long getLastChecked() { return lastChecked; }
    public long getLastUpdated() { return lastUpdated; }
    public PendingPrompt getConfig() { return config; }
    public long getNextCheck() { return nextCheck; }
    public Preferences getPreferences() { return preferences; }

    /**
     * The user's list preferences, kept in the app's preferences.
     */
    public static final class Preferences {
        /**
         * Holds the application context passed by the UpdateManager constructor, so keeping this
         * object does not keep an activity alive.
         */
        private final Context context;

        private Preferences(Context context) {
            this.context = context;
        }

        /** Whether an event's own text leads its notes in the event lists; off unless set. */
        public boolean isRecentFirst() {
            return Prefs.getBoolean(context, "lap_recent_first", false);
        }
    }

    /**
     * Returns the data node that corresponds to the given path.
     * @param path  The path to an existing data node.
     */
    public NavNode findItem(String path) {
        if (path == null) return null;

        // look in data source, cache and config for tree
        NavNode item = dataSource.findNode(path);
        // Lookup order is the snapshot first, then cached menu items, then the prompt, which
        // matches only on an exact path equality.
        if (item == null) item = cache.findNode(path);
        if (item == null && config != null) {
            if (path.equals(config.getPath())) item = config;
        }
        return item;
    }

    public String getMessage(Context context, UpdateStatus sourceStatus, boolean silent) {
        // silent overrides the status, so no noun or status-specific text is used.
        if (silent) return context.getString(R.string.update_status_silent);

        String noun = store.getUpdateMessagePrefix();
        // Both error statuses fall through to the failed message below.
        switch (sourceStatus) {
            case SUCCESS_MODIFIED:
                return context.getString(R.string.update_status_modified, noun);
            case SUCCESS_UNMODIFIED:
                return context.getString(R.string.update_status_unmodified, noun);
        }

        // error message
        return context.getString(R.string.update_status_failed, noun);
    }

    /**
     * Updates the data source file and local configuration, if required.
     *
     * @param renew             Renew flag
     * @param isBackgroundCheck Request is triggered by background thread check.
     */
    public UpdateOutcome update(Context context, boolean renew, boolean isBackgroundCheck) {
        // Scheduled before anything else, so even an offline or failed attempt pushes the next
        // background check 24 to 36 hours out.
        scheduleNextCheck(context);
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(context);
        // With no network the method always fails; on mobile data only background checks fail,
        // while a user-started update proceeds. This early exit always reports ERROR_UNMODIFIED,
        // whatever lastChanged is.
        if ((networkType == NetworkUtils.NetworkType.NONE) ||
                isBackgroundCheck && (networkType == NetworkUtils.NetworkType.MOBILE_DATA))
            return new UpdateOutcome(UpdateStatus.ERROR_UNMODIFIED,
                    context.getString(R.string.error_no_internet_title),
                    context.getString(R.string.error_no_internet_message),
                    false, false);

        // make the update request
        UpdateChecker.CheckResult result;
        // Passing null instead of an empty set is handled by UpdateChecker, which treats it as no
        // renew option.
        EnumSet<UpdateChecker.RenewOption> options = renew ?
                EnumSet.of(UpdateChecker.RenewOption.USE_RENEW_FLAG) :
                null;
        result = UpdateChecker.checkAndUpdate(context, options, lastUpdated, lastChanged);

        UpdateStatus status = null;
        String message = null;
        String title = null;
        boolean retryable = false;
        boolean maintenance = false;
        try {
            EnumSet<UpdateChecker.CheckFlag> flags = result.flags;
            if (flags.contains(UpdateChecker.CheckFlag.SUCCESS)) {
                // When only checked, result.data is the version document; when UPDATED, it is the
                // downloaded update. A null prompt keeps the current config.
                final PendingPrompt promptConfig = PendingPrompt.fromData(result.data);
                if (promptConfig != null) config = promptConfig;
                // Any successful check, whether or not data changed, counts as checked.
                lastChecked = System.currentTimeMillis();
                Prefs.putLong(context, KEY_TIMESTAMP_CHECK, lastChecked);
                EventLog.recordAt(context, EventLog.EventType.DATASOURCE_LAST_CHECKED, lastChecked);
                // If the write fails, the check still succeeds but is reported as unmodified and
                // the current document stays loaded.
                if (flags.contains(UpdateChecker.CheckFlag.UPDATED) &&
                        writeDataSource(context, result.data)) {
                    lastUpdated = System.currentTimeMillis();
                    Prefs.putLong(context, KEY_TIMESTAMP_UPDATE, lastUpdated);
                    loadDataSource(context);
                    EventLog.record(context, EventLog.EventType.DATASOURCE_UPDATED);
                    status = UpdateStatus.SUCCESS_MODIFIED;
                } else {
                    status = UpdateStatus.SUCCESS_UNMODIFIED;
                }
            } else if (flags.contains(UpdateChecker.CheckFlag.CONFIGURATION_INVALID)) {
                // Flags are tested in this fixed order, so the first match wins; for example a
                // result with ERROR, SERVER_UNREACHABLE and NO_INTERNET shows the no-internet
                // text. A result carrying only UNAUTHENTICATED matches no branch, leaving title
                // and message null.
                message = context.getString(R.string.error_configuration_invalid_message);
                title = context.getString(R.string.error_configuration_invalid_title);
            } else if (flags.contains(UpdateChecker.CheckFlag.DATA_PROCESSING_FAILURE)) {
                message = context.getString(R.string.error_data_processing_message);
                title = context.getString(R.string.error_data_processing_title);
            } else if (flags.contains(UpdateChecker.CheckFlag.NO_INTERNET)) {
                message = context.getString(R.string.error_no_internet_message);
                title = context.getString(R.string.error_no_internet_title);
            } else if (flags.contains(UpdateChecker.CheckFlag.SERVER_UNREACHABLE)) {
                message = context.getString(R.string.error_server_unreachable_message);
                title = context.getString(R.string.error_server_unavailable_title);
            } else if (flags.contains(UpdateChecker.CheckFlag.MAINTENANCE)) {
                message = context.getString(R.string.error_maintenance_message);
                title = context.getString(R.string.error_server_unavailable_title);
                maintenance = true;
            } else if (flags.contains(UpdateChecker.CheckFlag.SERVER_ERROR)) {
                message = context.getString(R.string.error_server_message);
                title = context.getString(R.string.error_server_title);
                retryable = true;
            }
        } catch (PlistException e) {
            // Raised by PendingPrompt.fromData or by reloading the written document; dev builds
            // append the failing path and message.
            title = context.getString(R.string.error_data_processing_title);
            message = context.getString(R.string.error_invalid_data_message);
            if (BaseApplication.isDevBuild())
                message += "\n\n[" + e.getPathString() + "]: " + e.getMessage();
        }
        // Any unset status is an error: it is ERROR_UNAVAILABLE when no document has ever been
        // loaded (lastChanged 0) and ERROR_UNMODIFIED otherwise.
        if (status == null) status = (getLastChanged() == 0) ?
                UpdateStatus.ERROR_UNAVAILABLE :
                UpdateStatus.ERROR_UNMODIFIED;
        return new UpdateOutcome(status, title, message, retryable, maintenance);
    }

    /**
     * Schedule next website check at a random time.
     */
    public void scheduleNextCheck(final Context context) {
        Random random = new Random();
        // UPDATE_INTERVAL is in seconds, and nextInt(43200) adds 0 to 43,199 seconds, so the
        // interval is 86,400 to 129,599 seconds (24 to just under 36 hours), converted to
        // milliseconds on the next line.
        long interval = UPDATE_INTERVAL + random.nextInt(((int) UPDATE_INTERVAL) / 2);
        nextCheck = System.currentTimeMillis() + interval * 1000L;
        Prefs.putLong(context, KEY_TIMESTAMP_NEXT_CHECK, nextCheck);
        EventLog.recordAt(context, EventLog.EventType.DATASOURCE_NEXT_CHECK, nextCheck);
    }
}
