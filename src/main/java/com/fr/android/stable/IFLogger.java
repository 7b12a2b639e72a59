package com.fr.android.stable;

import android.util.Log;

/**
 * Logging of the reporting client, through android.util.Log under one tag.
 */
public class IFLogger {

	private static final String TAG = "IFLogger";

	private IFLogger() {
	}

	public static void error(String msg) {
		Log.e(TAG, text(msg));
	}

	public static void error(String msg, Throwable e) {
		Log.e(TAG, text(msg), e);
	}

	public static void info(String msg) {
		Log.i(TAG, text(msg));
	}

	public static void debug(String msg) {
		Log.d(TAG, text(msg));
	}

	// Log refuses a null message on a device, and exception messages are often null.
	private static String text(String msg) {
		return msg == null ? "null" : msg;
	}
}
