package com.fr.android.app.utils;

import android.content.Context;

/**
 * Which server's launch image the client's start screen shows: the one last logged in to. No
 * server call for the image itself is known, so only the choice is kept.
 */
public class IFLaunchImageManager {

	private static final String PREFERENCES = "fr_launch_image";
	private static final IFLaunchImageManager INSTANCE = new IFLaunchImageManager();

	private IFLaunchImageManager() {
	}

	public static IFLaunchImageManager getInstance() {
		return INSTANCE;
	}

	public void downloadLaunchImage(Context context, String serverUrl) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString("server", serverUrl).apply();
	}
}
