/*
 * Wraps the private SharedPreferences file "AWPREFS" that the app's settings live in. Every write
 * is committed synchronously with commit(). Lists are kept as one string joined with ";".
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Prefs {
	public static void clearPrefs(Context context) {
		SharedPreferences.Editor editor = Prefs.editor(context);
		editor.clear();
		// commit() blocks until the file is written and reports success, unlike apply().
		editor.commit();
	}

	private static SharedPreferences.Editor editor(Context context) {
		return prefs(context).edit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("AWPREFS", Context.MODE_PRIVATE);
	}

	public static long getLong(Context context, final String key, final long defaultValue) {
		return prefs(context).getLong(key, defaultValue);
	}

	public static String getString(Context context, final String key, final String defaultValue) {
		return prefs(context).getString(key, defaultValue);
	}

	public static boolean getBoolean(Context context, final String key, final boolean defaultValue) {
		return prefs(context).getBoolean(key, defaultValue);
	}

	public static List<String> getStringList(Context context, final String key) {
		// Example: "a;b" gives [a, b], and an absent key gives "", which TextUtils.split turns
		// into an empty list; items must not contain ";". The list has a fixed size.
		return Arrays.asList(TextUtils.split(getString(context, key, ""), ";"));
	}

	public static Set<String> getStringSet(Context context, final String key) {
		// Duplicate items collapse into one.
		return new HashSet<>(getStringList(context, key));
	}

	public static void putLong(Context context, final String key, final long value) {
		editor(context).putLong(key, value).commit();
	}

	public static void putString(Context context, final String key, final String value) {
		SharedPreferences.Editor editor = editor(context);
		// A null value removes the key, so later reads return the caller's default.
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		editor.commit();
	}

	public static void putBoolean(Context context, final String key, final boolean value) {
		editor(context).putBoolean(key, value).commit();
	}

	public static void putStringList(Context context, final String key, final List<String> list) {
		putString(context, key, TextUtils.join(";", list));
	}
}
