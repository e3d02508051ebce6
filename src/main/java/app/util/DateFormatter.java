package app.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Dates of the data document and the texts the app shows for dates.
 */
public final class DateFormatter {
	/**
	 * The forms the server writes dates in: a local date and time, a plist date (UTC) or a day.
	 */
	private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd"};

	/**
	 * Returns null for a text in none of the server's forms.
	 */
	public static Date parse(String value) {
		if (value == null) {
			return null;
		}
		for (String pattern : PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			format.setLenient(false);
			if (pattern.endsWith("'Z'")) {
				format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
			}
			try {
				Date date = format.parse(value.trim());
				if (date != null && format.format(date).equals(value.trim())) {
					return date;
				}
			} catch (ParseException e) {
				// the next form
			}
		}
		return null;
	}

	public static long toMillis(Date date) {
		return date != null ? date.getTime() : 0L;
	}

	/** A day as the app shows it, e.g. 24.12.2026. */
	public static String format(Date date) {
		return new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN).format(date);
	}

	/** Date and time in the device's formats. */
	public static String format(Context context, long millis) {
		Date date = new Date(millis);
		return android.text.format.DateFormat.getDateFormat(context).format(date) + " "
				+ android.text.format.DateFormat.getTimeFormat(context).format(date);
	}

	/** Weekday, date and time, e.g. Donnerstag, 24.12.2026 06:00:00. */
	public static String formatFull(Context context, long millis) {
		return new SimpleDateFormat("EEEE, dd.MM.yyyy HH:mm:ss", Locale.GERMAN).format(new Date(millis));
	}

	/** Short date and time, e.g. 24.12. 06:00. */
	public static String formatShort(Context context, long millis) {
		return new SimpleDateFormat("dd.MM. HH:mm", Locale.GERMAN).format(new Date(millis));
	}

	public static int getTodayNumber() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public static int getTomorrowNumber() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/** The number of today's day, see dayNumber. */
	public static long today() {
		return dayNumber(new Date());
	}

	/** Days since 1.1.1970 in local time, so that days subtract to their distance. */
	public static long dayNumber(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		long localMillis = date.getTime() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
		return Math.floorDiv(localMillis, TimeUnit.DAYS.toMillis(1));
	}

	/** Midnight at the start of the date's day, in milliseconds. */
	public static long startOfDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
