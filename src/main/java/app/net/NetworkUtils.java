/*
 * Reports connectivity from the active network and builds the User-Agent header that ImageUploader
 * sends with its requests.
 */
package app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.base.BaseApplication;
import app.diagnostics.DeviceInfo;

final class NetworkUtils {

    enum NetworkType {NONE, MOBILE_DATA, ANY_BUT_MOBILE_DATA}

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // A connecting network also counts, so isOnline can be true before traffic actually flows.
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        if (!isConnected) {
            return NetworkType.NONE;
        }
        // The type is judged by its name, compared ignoring case. Any other connected network,
        // such as Wi-Fi, is ANY_BUT_MOBILE_DATA.
        boolean isMobile = "MOBILE".equalsIgnoreCase(networkInfo.getTypeName());
        return isMobile ? NetworkType.MOBILE_DATA : NetworkType.ANY_BUT_MOBILE_DATA;
    }

    public static String getUserAgent(Context context) {
        BaseApplication baseApp = BaseApplication.getApp(context);
        String deviceInfo = DeviceInfo.getDeviceSummary();
        // Format: Android / label versionName (versionCode) / device summary.
        return "Android / " + baseApp.getSanitizedLabel() + " " + baseApp.getVersionName() + " (" + baseApp.getVersionCode() + ") / " + deviceInfo;
    }

    public static boolean isOnline(Context context) {
        NetworkType type = NetworkUtils.getNetworkType(context);
        return (type != NetworkType.NONE);
    }

}
