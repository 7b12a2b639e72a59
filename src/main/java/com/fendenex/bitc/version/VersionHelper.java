package com.fendenex.bitc.version;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionHelper {

	/**
	 * The app's versionName as shown in settings (as UpdateVersion reads it); null if unknown.
	 */
	public static String getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
