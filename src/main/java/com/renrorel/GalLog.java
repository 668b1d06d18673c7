/*
 * Writes error text to the Android log when the static level is 4 or below, which holds for its
 * initial 0. The check methods only read the level.
 */
package com.renrorel;

import android.content.Context;
import android.util.Log;

public final class GalLog {

	private static int level = 0;

	private static Context context = null;

	public static void checkLevel() {
		int flag = level;
	}

	public static void logError(String info) {
		if (4 >= level) {
			if (info != null)
				Log.e("Carddaren", info);
			else
				Log.e("Carddaren", "info null");
		}
	}

	/**
	 * A null exception logs the message followed by ": null".
	 */
	public static void logError(String msg, Exception e) {
		logError(e == null ? (msg + ": " + "null") : (msg + ": "
				+ e.toString()));
	}

	public static void checkWarn() {
		int flag = level;
	}

	public static void checkError() {
		int flag = level;
	}

	public static void checkDebug() {
		int flag = level;
	}
}
