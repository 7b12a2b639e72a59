package com.fr.android.tools;

import android.app.Activity;
import android.os.Bundle;

import com.fr.android.stable.IFLogger;

/**
 * Base of the client's own screens that keeps a trace of crashes: the first such screen puts a
 * handler before the process's uncaught-exception handler that logs the crash with its thread,
 * then lets the previous handler go on.
 */
public class BugTraceActivity extends Activity {

	private static boolean traceInstalled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		installTrace();
	}

	private static synchronized void installTrace() {
		if (traceInstalled) {
			return;
		}
		traceInstalled = true;
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable error) {
				IFLogger.error("Crash in thread " + thread.getName() + ": " + error, error);
				if (previous != null) {
					previous.uncaughtException(thread, error);
				}
			}
		});
	}
}
