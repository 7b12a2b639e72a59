package com.fr.android.bi.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compile-only placeholder until the BI screens come into the build (stage 7); not a working job.
 * The BI folders throw the JSONException their caller (IFLoginInfo) skips, so a login goes on
 * without them.
 */
public class FineBIHelper {

	public static Object logInto(String serverUrl, String username, String password, Context context) {
		throw new UnsupportedOperationException();
	}

	public static JSONObject getShare2MeBIReportByServerUrl(String serverUrl) throws JSONException {
		throw new JSONException("BI folders come with stage 7");
	}

	public static JSONObject getMyBIReportByServerUrl(String serverUrl) throws JSONException {
		throw new JSONException("BI folders come with stage 7");
	}
}
