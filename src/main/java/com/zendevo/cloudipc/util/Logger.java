/*
 * Passes each log line to android.util.Log at the chosen level, adding the throwable's stack trace
 * for errorWithTrace; String.valueOf makes a null message log as the text "null".
 */
package com.zendevo.cloudipc.util;

import android.util.Log;

/** The app's log, written through android.util.Log. */
public class Logger {

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void verbose(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void errorWithTrace(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}
}
