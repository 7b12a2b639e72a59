package com.fr.android.test;

import com.fr.android.stable.IFLogger;

/**
 * Timing trace for tests and profiling: startTotal marks the start of a screen, showRx logs the
 * time since then when a request is sent or its answer received. Written at debug level.
 */
public class IFTestHelper {

	private static String current = "";

	private static long start = System.currentTimeMillis();

	private IFTestHelper() {
	}

	public static void startTotal(String name) {
		current = name == null ? "" : name;
		start = System.currentTimeMillis();
		IFLogger.debug("[" + current + "] start");
	}

	/**
	 * An answer arrived.
	 */
	public static void showRx() {
		showRx("received");
	}

	/**
	 * A request or event, with the time since startTotal.
	 */
	public static void showRx(String msg) {
		IFLogger.debug("[" + current + "] +" + (System.currentTimeMillis() - start) + "ms " + msg);
	}
}
