package app.diagnostics;

import android.os.Build;
import android.os.SystemClock;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Extracts device specific information from the Android properties.
 */
public class DeviceInfo {



    /**
     * Returns the country of the default locale.
     *
     * @return the country code of the default locale
     */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }


    /**
     * Returns the device model.
     * @return the device model
     */
    public static String getModel() {
        return Build.MODEL;
    }


    /**
     * Returns the device name, taken from the hardware name.
     * @return the device name
     */
    public static String getDeviceName()
    {
        return Build.HARDWARE;
    }


    /**
     * Returns the device product name
     * @return the device product name
     */
    public static String getProduct() {
        return Build.PRODUCT;
    }


    /**
     * Formats milliseconds as days, hours, minutes and seconds
     * @param elapsedTime Elapsed time in mSeconds
     * @return the formatted elapsed time "d d, h h, m m, s s"
     */
    private static String formatDuration(long elapsedTime) {
        // The value is split by successive remainders, so each field stays under its next unit.
        // For example, 90061000 ms gives "1 d, 1 h, 1 m, 1 s".
        long tm = elapsedTime;
        long days = tm / (1000 * 60 * 60 * 24);
        tm %= 1000 * 60 * 60 * 24;
        long hours = tm / (1000 * 60 * 60);
        tm %= 1000 * 60 * 60;
        long min = tm / (1000 * 60);
        tm %= 1000 * 60;
        long secs = tm / (1000);
        return String.format(Locale.getDefault(), "%d d, %d h, %d m, %d s", days, hours, min, secs);
    }

    /**
     * Returns the language of the default locale.
     *
     * @return the language of the default locale
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }



    /**
     * Returns the device manufacturer name.
     * @return the manufacturer name
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }


    /**
     * Returns the device name
     * @return the device name
     */
    public static String getDevice()
    {
        return Build.DEVICE;
    }

    /**
     * Returns the device brand
     * @return the device brand
     */
    public static String getBrand()
    {
        return Build.BRAND;
    }


    /**
     * Returns the uptime of the device as days, hours, minutes and seconds
     * @return uptime of the device
     */
    public static String getUptime() {
        // Elapsed realtime counts since boot and includes time spent in deep sleep.
        return formatDuration(SystemClock.elapsedRealtime());
    }


    /**
     * Returns the Android OS version
     *
     * @return The OS version
     */
    public static String getOsVersion() {
        // This gives the release string with the API level in parentheses.
        return Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
    }


    /**
     * Returns the current time/date of device
     * @return current time and date
     */
    public static String getTime() {
        return Calendar.getInstance().getTime().toString();
    }


    /**
     * Return the current timezone
     * @return the current timezone
     */
    public static String getTimezone() {
        // The display name is given in the default locale, so the text depends on the device
        // language.
        return TimeZone.getDefault().getDisplayName();
    }


    /**
     * Summarized device info
     */
    private static final String deviceSummary =
          "DM=" + getModel() + ";"
        + "DP=" + getProduct() + ";"
        + "DN=" + getDeviceName() + ";"
        + "DT=" + getDevice() + ";"
        + "SN=" + getBrand() + ";"
        + "SV=" + getOsVersion() + ";"
        + "MF=" + getManufacturer();


    public static String getDeviceSummary()
    {
        return deviceSummary;
    }

}
