package com.fr.android.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFContextManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Version and about-page texts. The client's own values are constants; the "OEM" values describe
 * the app that embeds the client (read from its package), shown when it is used from outside.
 */
public class IFVersionHelper {

	/** Name of the reporting client on its about page. */
	public static final String frAppName = "移动报表";

	/** Copyright line of the reporting client. */
	public static final String frCopyrightInfo = "移动报表客户端";

	/** Version of the reporting client; also the least server version it works with. */
	private static final String VERSION = "7.1.1";

	private static final String DEFAULT_ICON = "app_icon";

	private IFVersionHelper() {
	}

	public static String getVersionInfo() {
		return "V" + VERSION;
	}

	/**
	 * Drawable name of the host app's icon, "app_icon" when it cannot be read.
	 */
	public static String getOEMIcon() {
		Context context = IFContextManager.getDeviceContext();
		if (context != null) {
			try {
				int icon = context.getApplicationInfo().icon;
				if (icon != 0) {
					return context.getResources().getResourceEntryName(icon);
				}
			} catch (RuntimeException e) {
				// Resources.NotFoundException: keep the default
			}
		}
		return DEFAULT_ICON;
	}

	/**
	 * The host app's label.
	 */
	public static String getOEMAppName() {
		Context context = IFContextManager.getDeviceContext();
		if (context != null) {
			ApplicationInfo info = context.getApplicationInfo();
			CharSequence label = info.loadLabel(context.getPackageManager());
			if (label != null && label.length() > 0) {
				return label.toString();
			}
		}
		return frAppName;
	}

	/**
	 * "V" and the host app's version name.
	 */
	public static String getOEMVersionInfo() {
		PackageInfo info = packageInfo();
		return info != null && IFStringUtils.isNotEmpty(info.versionName) ? "V" + info.versionName : getVersionInfo();
	}

	/**
	 * Day the host app was installed or last updated, as "yyyy/MM/dd".
	 */
	public static String getOEMVersionDate() {
		PackageInfo info = packageInfo();
		long time = info != null ? info.lastUpdateTime : 0;
		return time > 0 ? new SimpleDateFormat("yyyy/MM/dd").format(new Date(time)) : "";
	}

	/**
	 * Copyright line of the host app.
	 */
	public static String getOEMCopyrightInfo() {
		return "© " + getOEMAppName();
	}

	private static PackageInfo packageInfo() {
		Context context = IFContextManager.getDeviceContext();
		if (context == null) {
			return null;
		}
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
