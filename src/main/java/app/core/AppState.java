/*
 * Holds process-wide app identity and request settings, backed by Prefs. The client id is loaded
 * or created once under a lock and keyed by the app id; it adopts a value stored under the older
 * "client" key. The app id is the stored virtual package name, or the real package name, mapped
 * through packageAliases. setVirtualPackage and onVersionChanged recompute requestTimeout from
 * that app id. getParams feeds getQueryString, which getEncodedParams turns into URL-safe Base64.
 */
package app.core;

import android.content.Context;
import android.util.Base64;
import android.util.Pair;
import android.webkit.CookieManager;

import app.base.BaseApplication;
import app.net.RequestTimeout;

import files.FileUtil;

import app.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressWarnings("WeakerAccess")
public final class AppState {
	/**
	 * Maps a package name to the app id reported in its place; getAppId applies it, and
	 * setVirtualPackage treats the alias like the real package.
	 */
	private static final Map<String, String> packageAliases = Collections.singletonMap("com.example.app", "com.example.app-test");
	/**
	 * Cached client id; resetClientId clears it so the next getClientId reads prefs again.
	 */
	private static String clientId;

	private static final Object lock = new Object();

	private static RequestTimeout requestTimeout = RequestTimeout.NORMAL;

	public static void clearCache(Context context) {
		FileUtil.delete(context.getCacheDir());
	}

	public static String getClientId(Context context) {
		// The outer check skips locking once the id is cached; the inner check stops two threads
		// that both passed the first from loading it twice.
		if (clientId == null) {
			synchronized (lock) {
				if (clientId == null) {
					// Example: app id "com.example.app-test" gives key
					// "client-com.example.app-test", so each app id keeps its own client id.
					final String clientKey = "client-" + getAppId(context);
					clientId = Prefs.getString(context, clientKey, null);
					if (clientId == null) {
						// migrate legacy client id
						final String legacyClientId = Prefs.getString(context, "client", null);
						if (legacyClientId == null) {
							clientId = UUID.randomUUID().toString();
						} else {
							Logger.logDebug("legacy client id adopted: " + legacyClientId);
							clientId = legacyClientId;
							// Storing null removes the legacy key, so the migration runs at most
							// once.
							Prefs.putString(context, "client", null);
						}
						// Saves the new or adopted id under the app-specific key so later loads
						// find it on the first read.
						Prefs.putString(context, clientKey, clientId);
					}
				}
			}
		}
		return clientId;
	}

	public static byte[] getEncodedParams(Context context) {
		// URL_SAFE uses "-" and "_" in place of "+" and "/", and NO_WRAP leaves out line breaks;
		// the bytes come from the platform default charset.
		return Base64.encode(
				getQueryString(context).getBytes(),
				Base64.URL_SAFE | Base64.NO_WRAP);
	}

	public static List<Pair<String, String>> getParams(Context context) {
		List<Pair<String, String>> params = new ArrayList<>();
		params.add(new Pair<>("client", getClientId(context)));
		params.add(new Pair<>("app_id", getAppId(context)));
		return params;
	}

	public static String getQueryString(Context context) {
		List<String> params = new ArrayList<>();
		for (Pair<String, String> param : getParams(context)) {
			// Values are joined as they are, without URL encoding, e.g.
			// "client=abc&app_id=com.example.app-test".
			params.add(param.first + "=" + param.second);
		}
		return StringUtil.join(params, "&");
	}

	public static RequestTimeout getRequestTimeout() {
		return requestTimeout;
	}

	public static String getAppId(Context context) {
		// Falls back to the real package name when no virtual package is stored.
		final String virtualPackageName = Prefs.getString(context, "lap_virt_package_name", BaseApplication.getApp(context).getPackageName());
		// Example: "com.example.app" becomes "com.example.app-test"; any other name is returned
		// unchanged.
		if (packageAliases.containsKey(virtualPackageName)) {
			return packageAliases.get(virtualPackageName);
		}
		return virtualPackageName;
	}

	public static boolean onVersionChanged(Context context, String versionName) {
		CookieManager.getInstance().flush();
		updateRequestTimeout(context);
		// The previous version is read before it is overwritten; the result is true only when none
		// was recorded before.
		final String lastLaunchVersion = Prefs.getString(context, "lap_last_launch_version", null);
		Prefs.putString(context, "lap_last_launch_version", versionName);
		return lastLaunchVersion == null;
	}

	public static boolean isSupported() {
		return true;
	}

	public static boolean isDateModeEnabled(Context context) {
		return getDateMode(context, false);
	}

	public static boolean getDateMode(Context context, boolean defaultValue) {
		return Prefs.getBoolean(context, "lap_date_mode", defaultValue);
	}

	public static boolean isTestMode() {
		return false;
	}

	public static void resetClientId() {
		synchronized (lock) {
			clientId = null;
		}
	}

	public static void setDateMode(Context context, boolean value) {
		Prefs.putBoolean(context, "lap_date_mode", value);
	}

	public static void setVirtualPackage(Context context, String packageName) {
		// Outside dev builds the virtual package cannot be changed.
		if (!BaseApplication.isDevBuild()) {
			return;
		}
		final String defaultPackageName = BaseApplication.getApp(context).getPackageName();
		// Choosing the real package or its alias stores null, which removes the key so getAppId
		// falls back to the real package.
		if (defaultPackageName.equals(packageName)) {
			packageName = null;
		} else if (packageAliases.containsKey(defaultPackageName)) {
			if (packageAliases.get(defaultPackageName).equals(packageName)) {
				packageName = null;
			}
		}
		Prefs.putString(context, "lap_virt_package_name", packageName);
		// The timeout depends on the app id, so it must be recomputed after the package changes.
		updateRequestTimeout(context);
	}

	public static boolean shouldShowDates(Context context) {
		// Dates are shown only when date mode is on and the store does not report running in
		// development on the device.
		boolean production = ! BaseApplication.getApp(context).getComponent().getStore().runningDevelopmentOnDevice();
		return isDateModeEnabled(context) && production;
	}

	public static void flushCookies() {
		CookieManager.getInstance().flush();
	}

	private static void updateRequestTimeout(Context context) {
		final String appId = getAppId(context);
		// The LONG timeout applies only to app ids ending in "zawdw".
		requestTimeout = appId != null && appId.endsWith("zawdw") ? RequestTimeout.LONG : RequestTimeout.NORMAL;
	}

}
