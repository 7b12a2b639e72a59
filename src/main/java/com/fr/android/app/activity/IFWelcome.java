package com.fr.android.app.activity;

import android.app.Activity;

/**
 * The client's own start screen. isOutAppUsing tells the report and form screens that they were
 * opened by another app (through LoadAppFromURLActivity) rather than from the client's report
 * lists: they then offer no favourites, and back leaves without asking.
 */
public class IFWelcome extends Activity {

	public static boolean isOutAppUsing = false;
}
