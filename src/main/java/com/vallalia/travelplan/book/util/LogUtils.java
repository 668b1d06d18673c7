/*
 * Writes messages to logcat under the class's simple name; debug and error share one printer that
 * swallows its own failures.
 */
package com.vallalia.travelplan.book.util;

import android.util.Log;

public final class LogUtils {

	public static final String TAG = LogUtils.class.getSimpleName();

	private LogUtils() {
	}

	private static void println(int priority, Throwable e, String message, Object... args) {
		try {
			// Arguments are applied only when given, so a message without arguments keeps any
			// literal % signs.
			if (args.length > 0) {
				message = String.format(message, args);
			}
			// An empty message logs only the throwable's text; otherwise the stack trace, empty
			// for debug's null throwable, is appended.
			Log.println(
					priority,
					TAG,
					StringUtils.isEmpty(message) ? String.valueOf(e) :
							String.format("[YINFO] %1$s [%2$s]", message, Log.getStackTraceString(e))
			);
		} catch (Exception ignore) {
		}
	}


	public static void debug(String message, Object... args) {
		println(Log.DEBUG, null, message, args);
	}

	public static void error(Throwable e, String message, Object... args) {
		println(Log.ERROR, e, message, args);
	}
}
