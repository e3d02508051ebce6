/*
 * Holds the service host in a static field and builds https URLs from it and a UrlPath. configure
 * stores a host in Prefs and then calls initialize. initialize starts from the default, so an
 * absent pref restores it.
 */
package app.core;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ServerUrls {
	/**
	 * configure stores it, initialize reads the stored host back and resetHost goes back to the
	 * default.
	 */
	private static String host = "app.service.example";

	public static void configure(Context context, String hostValue) {
		// A null host removes the stored one, so the default applies again.
		Prefs.putString(context, "lap_server_domain", hostValue);
		initialize(context);
	}

	public static boolean matchesHost(String actual, UrlPath expected) {
		String serviceUrl = ServerUrls.buildUrl(expected);
		if (actual == null || serviceUrl == null) {
			return false;
		}
		final Pattern pattern = Pattern.compile("https?://(.+)/");
		String actualHost = null;
		Matcher matcher = pattern.matcher(actual);
		if (matcher.matches() && matcher.groupCount() > 0) {
			actualHost = matcher.group(1);
		}
		String serviceHost = null;
		matcher = pattern.matcher(serviceUrl);
		if (matcher.matches() && matcher.groupCount() > 0) {
			serviceHost = matcher.group(1);
		}
		return actualHost != null && serviceHost != null && actualHost.startsWith(serviceHost);
	}

	public static String buildUrl(UrlPath urlPath) {
		return "https://" + getHost() + "/" + urlPath.path;
	}

	public static String getHost() {
		return host;
	}

	public static void resetHost() {
		host = "app.service.example";
	}

	public static void initialize(Context context) {
		// Resetting first makes the default apply when no host is stored.
		resetHost();
		host = Prefs.getString(context, "lap_server_domain", host);
	}

	public enum UrlPath {
		UPDATE_URL("struktur.xml.zip"),
		CONFIG_URL("config.xml"),
		VERSION_URL("version.xml"),
		SETTINGS_URL("einstellungen/"),
		SETTINGS_CLOSE_URL("settings-close/"),
		SERVICE_URL("service/"),
		RELAUNCH_URL("relaunch/"),
		LOGIN_URL("login/"),
		LOGIN_SUCCESS_URL("success/"),
		LOGOUT_URL("logout/"),
		MAINTENANCE_URL("diagnose/"),
		SHOW_BATTERY_SETTINGS("akkuopt/"),
		UPDATE_FCM_REGISTRATION_URL("updatefcm/");

		/**
		 * Appended after the host and "/" in buildUrl.
		 */
		private final String path;

		UrlPath(String path) {
			this.path = path;
		}
	}
}
