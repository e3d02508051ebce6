package app.net;

import android.content.Context;

import app.core.EventLog;
import app.core.Logger;
import app.diagnostics.DiagnosticsReport;
import app.plist.ConfigElement;
import app.plist.ConfigException;
import app.plist.ConfigParser;
import app.plist.PlistString;
import app.plist.PlistValue;
import app.util.DateFormatter;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;

import org.w3c.dom.DOMException;

/**
 * This is a thin utility class that should be used to check for website updates.
 * It uses the ServerChecker class to retrieve information from the remote
 * server and given this info determines how to interpret and handle it.
 * The class uses the last check response and several response conditions for
 * analysis.
 *<p>
 * This class can be thought of as being a filter on top of the ServerChecker
 * class.
 */
final class UpdateChecker {

    /**
     * Flags are combined in one set, e.g. SUCCESS with AVAILABLE, or ERROR with SERVER_UNREACHABLE
     * and NO_INTERNET, so callers test membership rather than equality.
     */
    enum CheckFlag {
        SUCCESS,      // all ok
        ERROR,        // something failed

        // status indicating that updated data was fetched
        UPDATED,
        
        UNAUTHENTICATED,
        
        // status indicating a modification found
        AVAILABLE,

        NO_INTERNET,
        SERVER_UNREACHABLE,
        SERVER_ERROR,
        DATA_PROCESSING_FAILURE,
        CONFIGURATION_INVALID,
        MAINTENANCE
    }

    static class CheckResult {
        final EnumSet<CheckFlag> flags;
        public final String data;     // data or error message

        private CheckResult(CheckFlag status) {
            this(EnumSet.of(status));
        }

        private CheckResult(CheckFlag status, String data) { this(status, data, null); }

        private CheckResult(CheckFlag status, String data, String message) {
            this(EnumSet.of(status), data, message);
        }

        private CheckResult(EnumSet<CheckFlag> flags) {
            this(flags, null);
        }

        /**
         * The message argument is accepted but not stored; only flags and data survive.
         */
        private CheckResult(EnumSet<CheckFlag> flags, String data, String message) {
            this.flags = flags;
            this.data = data;
        }

        private CheckResult(EnumSet<CheckFlag> flags, String data) {
            this.flags = flags;
            this.data = data;
        }
    }

    enum RenewOption {
        USE_RENEW_FLAG
    }

    // check the server lastchanged date and compare it to lastChanged to check
    // to see which one's newer. returns a result flagging an available update,
    // the current data or an error
    private static CheckResult checkVersion(Context context,
            EnumSet<RenewOption> options, long lastUpdated, long lastChanged) {
        final ServerChecker.FetchResult response;
        response = ServerChecker.fetchVersion(
                context, (options != null) &&
                        options.contains(RenewOption.USE_RENEW_FLAG));
        // Any status other than OK is logged and mapped through errorResult.
        switch (response.status) {
            case OK:
                ComparisonResult result = compareLastChanged(context, response.body, lastChanged);
                switch (result) {
                    case UPDATE_AVAILABLE:
                        return new CheckResult(
                                EnumSet.of(CheckFlag.SUCCESS, CheckFlag.AVAILABLE));
                    // Even with matching change dates, a document updated more than 7 days ago
                    // (604800000 ms) is fetched again; lastUpdated of 0 after a reset always
                    // forces this.
                    case HAS_LATEST:
                        // if the document was last updated over a week ago,
                        // request an update anyway
                        Calendar now = Calendar.getInstance();
                        long millis = now.getTimeInMillis();
                        if (millis - lastUpdated > 7 * 24 * 3600 * 1000L)
                            return new CheckResult(EnumSet.of(
                                    CheckFlag.SUCCESS, CheckFlag.AVAILABLE));
                        else
                            return new CheckResult(CheckFlag.SUCCESS, response.body); 
                    case INVALID_FORMAT:
                    default:
                        return new CheckResult(EnumSet.of(CheckFlag.ERROR,
                                CheckFlag.DATA_PROCESSING_FAILURE));
                }
            default:
                EventLog.recordWithMeta(context, EventLog.EventType.VERSION_SERVER_ERROR, response.error);
                return errorResult(context, response.status, response.error);
        }
    }

    private enum ComparisonResult { UPDATE_AVAILABLE, HAS_LATEST, INVALID_FORMAT }

    // return wether the given web changed date string is different from our
    // last modification date
    private static ComparisonResult compareLastChanged(Context context, String versionData, long lastChanged) {
        // parse the version data string
        if (versionData == null) return ComparisonResult.INVALID_FORMAT;
        try {
            ConfigElement root = ConfigParser.parse(new ByteArrayInputStream(versionData.getBytes(StandardCharsets.UTF_8)));
            PlistValue val = root.get("lastchanged");
            if (!(val instanceof PlistString))
                return ComparisonResult.INVALID_FORMAT;
            String remoteLastChanged = ((PlistString) val).getValue();
            if (remoteLastChanged == null) return ComparisonResult.INVALID_FORMAT;
            // Maintenance handling runs only once a lastchanged string was found, and before its
            // date is parsed.
            handleMaintenanceTask(context, root);
            Date remoteChanged = DateFormatter.parse(remoteLastChanged);
            // if our lastChanged date is different from the one from the
            // server, an update is available
            if (remoteChanged == null || remoteChanged.getTime() != lastChanged) {
                return ComparisonResult.UPDATE_AVAILABLE;
            }
            return ComparisonResult.HAS_LATEST;
        } catch (ConfigException e) {
            Logger.logThrowable(e);
            Logger.logInfo(versionData);
        } catch (DOMException e) {
            Logger.logThrowable(e);
        }
        return ComparisonResult.INVALID_FORMAT;
    }

    /**
     * Unlisted statuses become a data processing failure; ERROR_INTERNET yields both NO_INTERNET
     * and SERVER_UNREACHABLE, and may add UNAUTHENTICATED.
     */
    private static CheckResult errorResult(Context context, ServerChecker.FetchStatus status, String data) {
        switch (status) {
            case UNAUTHENTICATED:
                return new CheckResult(CheckFlag.UNAUTHENTICATED, data);
            case INVALID_URL:
                return new CheckResult(EnumSet.of(CheckFlag.ERROR,
                        CheckFlag.CONFIGURATION_INVALID), data);
            case ERROR_INTERNET:
            case ERROR_UNREACHABLE:
                EnumSet<CheckFlag> flags = EnumSet.of(CheckFlag.ERROR, CheckFlag.SERVER_UNREACHABLE);
                if (status == ServerChecker.FetchStatus.ERROR_INTERNET)
                    flags.add(CheckFlag.NO_INTERNET);
                // check to see if server connection couldn't be established because of missing
                // authentication
                if (ServerChecker.versionStatus(context) != ServerChecker.VersionStatus.OK)
                    flags.add(CheckFlag.UNAUTHENTICATED);
                return new CheckResult(flags, data);
            case MAINTENANCE:
                return new CheckResult(CheckFlag.MAINTENANCE, data);
            case ERROR_CONTENTLENGTH:
                return new CheckResult(CheckFlag.SERVER_ERROR, data);
        }
        return new CheckResult(
                EnumSet.of(CheckFlag.ERROR, CheckFlag.DATA_PROCESSING_FAILURE), data);
    }

    /**
     * A trimmed, non-empty code triggers a diagnostics send only when it differs from the last
     * recorded code, so each code runs once; it is recorded before sending, so a failed send is
     * not retried.
     */
    private static boolean handleMaintenanceTask(final Context context, ConfigElement root) {
        PlistValue val = root.get("mcode");
        if (!(val instanceof PlistString)) return false;
        String code = ((PlistString) val).getValue();
        if (code == null) return false;
        code = code.trim();
        if (code.length() == 0) return false;
        String oldCode = EventLog.readMeta(context, EventLog.EventType.AUTO_MAINTENANCE_TASK_REQUESTED);
        if (code.equals(oldCode)) return false;
        EventLog.recordWithMeta(context,
                EventLog.EventType.AUTO_MAINTENANCE_TASK_REQUESTED, code);
        DiagnosticsReport.sendDiagnostics(context, code, new DiagnosticsReport.SendCallback() {
            @Override
            public void onSendResult(boolean result) {
                String resultAsString = result ? "success" : "failed";
                EventLog.recordWithMeta(context,
                        EventLog.EventType.AUTO_MAINTENANCE_TASK_COMPLETED, resultAsString);

            }
        });
        return true;
    }

    /**
     * Unlike errorResult, every unlisted status here becomes a bare ERROR with no data.
     */
    static CheckResult checkServerStatus(Context context) {
        ServerChecker.FetchResult response = ServerChecker.fetchConfig(context);
        switch (response.status) {
            case OK:
                return new CheckResult(CheckFlag.SUCCESS, response.body);
            case MAINTENANCE:
                return new CheckResult(CheckFlag.MAINTENANCE);
            case ERROR_CONTENTLENGTH:
                return new CheckResult(CheckFlag.SERVER_ERROR);
        }
        return new CheckResult(CheckFlag.ERROR);
    }

    /**
     * Two requests: the version check first, then the full document only if it reported SUCCESS
     * with AVAILABLE.
     */
    static CheckResult checkAndUpdate(Context context,
            EnumSet<RenewOption> options, long lastUpdated, long lastChanged) {
        CheckResult result = checkVersion(context, options, lastUpdated, lastChanged);

        EnumSet<CheckFlag> flagSet = result.flags;
        if (flagSet.contains(CheckFlag.SUCCESS) && flagSet.contains(CheckFlag.AVAILABLE)) {
            ServerChecker.FetchResult response = ServerChecker.fetchUpdate(context);
            switch (response.status) {
                case OK:
                    return new CheckResult(EnumSet.of(CheckFlag.SUCCESS, CheckFlag.UPDATED), response.body);
                default:
                    EventLog.recordWithMeta(context, EventLog.EventType.UPDATE_SERVER_ERROR, response.error);
                    return errorResult(context, response.status, response.error);
            }
        }
        return result;
    }
}
