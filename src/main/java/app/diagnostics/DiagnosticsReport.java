package app.diagnostics;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import app.base.BaseApplication;
import app.core.AppState;
import app.core.EntryStore;
import app.core.EventLog;
import app.core.Logger;
import app.core.ServerUrls;
import app.datasource.DataSourceUpdater;
import app.datasource.DeliveryRecord;
import app.net.ImageUploader;
import app.net.UpdateManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import files.FileUtil;
import app.plist.ConfigElement;
import app.plist.ConfigException;
import app.plist.ConfigWriter;
import app.plist.PlistArray;
import app.util.DateFormatter;

/**
 * Collects diagnostic data from the event log, the incidents database,
 * device information, the scheduled reminders list, and sends the
 * compressed data to the maintenance server.
 * 
 * In addition you can clear the system log
 */
public class DiagnosticsReport {

    /**
     * Callback for the send diagnostics process.
     */
    public interface SendCallback {
        /**
         * Process the success of the send diagnostics process
         * @param success true if the diagnostic was sent successfully
         */
        void onSendResult(boolean success);
    }

    /**
     * Converts a HashMap<String,String> to a plist to send to the server
     * @param values the hash map
     * @return the plist data to send to the server
     */
    private static String toPlist(Map<String,String> values)
    {
        // This returns null when the map cannot be turned into an element or cannot be written,
        // and the caller then leaves that file out.
        ConfigElement el = ConfigElement.fromMap(values);
        if (el != null) {
            try {
                StringBuffer buffer = new StringBuffer();
                ConfigWriter.write(el, buffer);
                return buffer.toString();
            } catch (ConfigException ex) {
                Logger.logThrowable(ex);
            }
        }
        return null;
    }


    /**
     * Converts a List<Map<String, String>> to a plist array to send to the server
     * @param items the list
     * @return the plist data to send to the server
     */
    private static String toPlistArray(List<Map<String, String>> items)
    {
        // Maps that cannot be converted are skipped, so the array may be shorter than the input
        // list.
        List<ConfigElement> dictArray = new ArrayList<>();
        for (Map<String, String> map : items) {
            ConfigElement el = ConfigElement.fromMap(map);
            if (el != null) {
                dictArray.add(el);
            }
        }

        PlistArray a = new PlistArray(dictArray);
        try {
            StringBuffer buffer = new StringBuffer();
            ConfigWriter.writeArray(a, buffer);
            return buffer.toString();
        } catch (ConfigException ex) {
            Logger.logThrowable(ex);
        }
        return null;
    }

    /**
     * Converts a Map<String, List<Map<String, String>>> to a plist array to send to the server
     * @param items the plist array
     * @return the plist data to send ot the server
     */
    private static String toIncidentsPlist(Map<String, List<Map<String, String>>> items)
    {
        // A TreeMap keeps the incident types in sorted key order in the output.
        Map<String, PlistArray> dictValues = new TreeMap<>();
        for (Map.Entry<String, List<Map<String, String>>> item : items.entrySet()) {
            List<ConfigElement> dictArray = new ArrayList<>();
            for (Map<String, String> map : item.getValue()) {
                ConfigElement el = ConfigElement.fromMap(map);
                if (el != null) {
                    dictArray.add(el);
                }
            }
            PlistArray a = new PlistArray(dictArray);
            dictValues.put(item.getKey(), a);
        }
        ConfigElement el = new ConfigElement(dictValues);
        try {
            StringBuffer buffer = new StringBuffer();
            ConfigWriter.write(el, buffer);
            return buffer.toString();
        } catch (ConfigException ex) {
            Logger.logThrowable(ex);
        }
        return null;
    }


    /**
     * Returns a map of event -> time with the time/date of the last
     * events conducted.
     * @param context The context in oder to access the Android properties
     * @return a map with the structure <event_description> (<event_code>) => <date_string> / <meta>
     */
    private static Map<String,String> buildEventsMap(Context context)
    {
        Map<String,String> map = new TreeMap<>();
        for (EventLog.EventType et : EventLog.EventType.values()) {
            long time = EventLog.readTime(context, et);
            String value;
            // A stored time of 0 means the event never happened, and it is shown as "-".
            if (time == 0) {
                value = "-";
            } else {
                value = DateFormatter.format(context, time);
            }
            // The code is part of the key so that two event types with the same description stay
            // separate entries.
            String key = et.description + " (" + et.code + ")";
            String meta = EventLog.readMeta(context, et);
            if (meta != null && meta.length() > 0) {
                value += " / " + meta;
            }
            map.put(key, value);
        }

        return map;
    }


    /**
     * Builds a Map<String, List<Map<String, String>>> with all incidents in it
     * @param context The context in oder to access the disk files
     * @return a Map with the structure <type> => List<Map<key> => <value>>
     */
    private static Map<String, List<Map<String, String>>> buildIncidentsMap(Context context)
    {
        Map<String, List<Map<String, String>>> map = new TreeMap<>();
        for (EntryStore.EntryType type : EntryStore.EntryType.values()) {
            List<EntryStore.LogEntry> entries = EntryStore.loadEntries(context, type);
            // Types with no stored entries are left out instead of being listed as empty.
            if (entries != null) {
                List<Map<String, String>> list = new ArrayList<>();
                for (EntryStore.LogEntry entry : entries) {
                    // The raw epoch millis are added after the formatted date, so the exact value
                    // survives locale formatting.
                    String date = DateFormatter.format(context, entry.time) + " (" + entry.time + ")";
                    String meta = entry.meta;
                    Map<String, String> metaMap = new TreeMap<>();
                    metaMap.put("time", date);
                    metaMap.put("meta", meta);
                    list.add(metaMap);
                }
                map.put(type.key, list);
            }
        }

        return map;
    }


    /**
     * Builds a List<Map<String,String>> from the reminders list that
     * can be converted to plist data.
     * @param context The context
     * @param recordList The reminders, may be null
     * @return The structure that can be converted into plist data
     */
    private static List<Map<String, String>> buildRemindersList(Context context, List<DeliveryRecord> recordList)
    {
        List<Map<String,String>> list = new ArrayList<>();
        if (recordList != null) {
            for (DeliveryRecord record : recordList) {
                Map<String,String> map = new TreeMap<>();
                DeliveryRecord.DeliveryStatus status = record.buildStatus(context, true);
                map.put("Status", status.text);
                for (Pair<String, String> pair : status.details) {
                    map.put(pair.first, pair.second);
                }
                list.add(map);
            }
        }
        return list;
    }


    /**
     * Return a map of with device specific information
     * @param context The context in order to access the Android properties
     * @return the map with device specific information in the structe: <label> => <value>
     */
    private static Map<String,String> buildSystemInfo(Context context)
    {
        Map<String,String> map = new TreeMap<>();
        BaseApplication app = BaseApplication.getApp(context);

        map.put("App Version", app.getVersionName());
        map.put("App Release", app.getVersionCode());
        map.put("App Name", app.getAppLabel());
        map.put("App Id", app.getPackageName());
        UpdateManager dm = app.getComponent();
        // Each timestamp is wrapped in a Date as it stands, so a value of 0 prints as the epoch
        // instead of being blanked.
        map.put("DB Last Checked", new Date(dm.getLastChecked()).toString());
        map.put("DB Next Check", new Date(dm.getNextCheck()).toString());
        map.put("DB Last Changed", new Date(dm.getLastChanged()).toString());
        map.put("DB Last Updated", new Date(dm.getLastUpdated()).toString());
        map.put("Client", AppState.getClientId(context));
        map.put("Country", DeviceInfo.getCountry());
        map.put("Language", DeviceInfo.getLanguage());
        map.put("Time", DeviceInfo.getTime());
        map.put("Timezone", DeviceInfo.getTimezone());
        map.put("Uptime", DeviceInfo.getUptime());
        map.put("Device Model", DeviceInfo.getModel());
        map.put("Device Name", DeviceInfo.getDeviceName());
        map.put("Device Product", DeviceInfo.getProduct());
        map.put("System Name", DeviceInfo.getBrand());
        map.put("System Version", DeviceInfo.getOsVersion());
        map.put("Device Type", DeviceInfo.getDevice());

        return map;
    }


    /**
     * Clear the system log.
     * The process deletes the syslog file in the parent directory of the app's files directory.
     * @param context The context in order to access the Android application directory
     */
    public static void clearSyslog(Context context)
    {
        // The syslog file sits beside the files directory, not inside it.
        File appDataPath = context.getFilesDir().getParentFile();
        FileUtil.delete(new File(appDataPath, "syslog"));
    }


    /**
     * Sends the diagnostics data to the maintenance server
     * @param context The context in order to access the device specific properties
     * @param mcode An optional maintenance code, must be null if no code is given.
     * @param callback A callback procedure that is called when the result has been
     *                 received. If null, nothing is sent.
     */
    public static void sendDiagnostics(final Context context, final String mcode, final SendCallback callback)
    {
        // Without a callback the result could not be reported, so nothing is collected or sent.
        if (callback == null) {
            return;
        }
        // The data sources are loaded on the calling thread before the background task starts; the
        // other parts are built in the background.
        final List<DeliveryRecord> reminderList = DataSourceUpdater.loadDataSources(context);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... args) {
                // Build all diagnostic parts into a map
                Map<String, String> map = new TreeMap<>();

                // Each part that fails to serialize is simply skipped, so the zip may hold fewer
                // than four files.
                String s = toPlist(buildSystemInfo(context));
                if (s != null) {
                    map.put("system.plist", s);
                }

                s = toPlist(buildEventsMap(context));
                if (s != null) {
                    map.put("events.plist", s);
                }

                s = toIncidentsPlist(buildIncidentsMap(context));
                if (s != null) {
                    map.put("incidents.plist", s);
                }

                s=  toPlistArray(buildRemindersList(context, reminderList));
                if (s != null) {
                    map.put("reminders.plist", s);
                }
                try {
                    // Pack the map into a zip file
                    byte[] zipData = zipReport(map);

                    // Send the file to the server
                    String url = ServerUrls.buildUrl(ServerUrls.UrlPath.MAINTENANCE_URL);
                    // The code is URL-encoded so that reserved characters cannot break the query
                    // string.
                    if (mcode != null) {
                        url += "?mcode=" + URLEncoder.encode(mcode, "UTF-8");
                    }
                    int status = ImageUploader.uploadBytes(context, zipData, "diagnose.zip", url);
                    // Only HTTP 200 counts as success; any other status reports failure.
                    callback.onSendResult(status == 200);
                } catch (IOException ex) {
                    // A zipping or upload error is reported as failure instead of being thrown out
                    // of the task.
                    callback.onSendResult(false);
                }
                return null;
            }
        }.execute();
    }


    /**
     * Builds a .zip file from the diagnostics data
     * @param map The map with the diagnostics data
     * @return the zipped diagnostics data as bytes
     * @throws IOException thrown on zipping error
     */
    public static byte[] zipReport(Map<String,String> map) throws IOException
    {
        // The zip is built fully in memory and each map key becomes an entry name, in the map's
        // sorted order.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(bo);
        for (Map.Entry<String,String> entry : map.entrySet()) {
            // A zip entry for each map item
            ZipEntry zentry = new ZipEntry(entry.getKey());
            zos.putNextEntry(zentry);
            // Write the map item as data for each zip entry
            zos.write(entry.getValue().getBytes());
        }
        // Closing finishes the last entry and writes the central directory; the bytes would not
        // form a valid archive before that.
        zos.close();

        return bo.toByteArray();
    }
}
