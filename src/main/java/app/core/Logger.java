/*
 * Logging entry points; debug and info discard their messages, and logThrowable forwards the
 * throwable's message to logDebug.
 */
package app.core;

public final class Logger {
	public static void logDebug(String message) {
	}

	public static void logInfo(String message) {
	}

	public static void logThrowable(Throwable throwable) {
		logDebug(throwable.getMessage());
	}
}
