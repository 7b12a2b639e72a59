package com.fr.android.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the client's own screens about an event: a broadcast of the client's action carrying the
 * event's text (e.g. "close change activity").
 */
public class IFBroadCastManager {
	public static final String ACTION = "com.fr.android.broadcast";
	public static final String MESSAGE = "message";

	private IFBroadCastManager() {
	}

	public static void sendBroadCast(Context context, String message) {
		Intent intent = new Intent(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
