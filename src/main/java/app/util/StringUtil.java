package app.util;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.List;

/**
 * Reads setting values given as text; a missing or invalid text gives the fallback.
 */
public final class StringUtil {

	/** "#RRGGBB" or "#AARRGGBB". */
	public static int parseColor(String value, int fallback) {
		if (value == null) {
			return fallback;
		}
		try {
			return Color.parseColor(value.trim());
		} catch (IllegalArgumentException e) {
			return fallback;
		}
	}

	/** "true" in any case or "1" is true, "false" or "0" is false. */
	public static boolean parseBoolean(String value, boolean fallback) {
		if (value == null) {
			return fallback;
		}
		String text = value.trim();
		if (text.equalsIgnoreCase("true") || text.equals("1")) {
			return true;
		}
		if (text.equalsIgnoreCase("false") || text.equals("0")) {
			return false;
		}
		return fallback;
	}

	public static double parseDouble(String value, double fallback) {
		if (value == null) {
			return fallback;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	public static int parseInt(String value, int fallback) {
		if (value == null) {
			return fallback;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	public static String join(List<String> values, String separator) {
		return TextUtils.join(separator, values);
	}

	/** A domain name or address, or this machine (localhost), with an optional port ("localhost:8443"). */
	public static boolean isValidDomain(String value) {
		if (value == null) {
			return false;
		}
		String host = value.replaceFirst(":[0-9]{1,5}$", "");
		return host.equals("localhost") || Patterns.DOMAIN_NAME.matcher(host).matches();
	}
}
