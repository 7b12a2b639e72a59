package com.fr.android.bi.utils;

import android.content.res.Resources;

import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFContextManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sizes, the BI server's POST calls and the BI files on the device.
 */
public final class FineBIUtils {
	/** Callers give a timeout in milliseconds (20000) or in seconds (20); below this it is seconds. */
	private static final int SECONDS_BELOW = 1000;

	private FineBIUtils() {
	}

	public static int convertDip2Px(float dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int convertDip2Px(int dip) {
		return convertDip2Px((float) dip);
	}

	/**
	 * POSTs params (form-encoded, none when null) to url with the logged-in server's cookie and
	 * answers the body, or null when the call fails or the status isn't 200. Runs on the caller's
	 * thread.
	 */
	public static String postWithUrl(String url, Map<String, String> params, int timeout) {
		int millis = timeout < SECONDS_BELOW ? timeout * 1000 : timeout;
		DefaultHttpClient client = null;
		try {
			HttpPost post = new HttpPost(url);
			FineBIServerConfig server = FineBIHelper.currentServerInfor();
			if (server != null) {
				post.addHeader("Cookie", server.getCookie());
			}
			if (params != null) {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				for (Map.Entry<String, String> entry : params.entrySet()) {
					pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
				post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			}
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, millis);
			HttpConnectionParams.setSoTimeout(httpParameters, millis);
			client = new DefaultHttpClient(httpParameters);
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() != FineBIServerConfig.STATUS_CODE) {
				return null;
			}
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			IFLogger.error(e.getMessage());
			return null;
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
	}

	/** Where shared page pictures are written; made when missing. */
	public static String getSharePicPath() {
		return directory(new File(IFContextManager.getDeviceContext().getCacheDir(), "finebi_share"));
	}

	/** The root of the BI servers' saved settings; made when missing. */
	public static String getDocPath() {
		return directory(new File(IFContextManager.getDeviceContext().getFilesDir(), "finebi"));
	}

	private static String directory(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}

	/** Deletes what the directory holds, sub-directories included; the directory itself stays. */
	public static void emptyDirectory(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				emptyDirectory(file.getPath());
			}
			file.delete();
		}
	}

	/** Puts the report nodes of the tree (its leaves, folders walked into) into reports, in order. */
	public static void cleanReports(JSONArray nodes, JSONArray reports) {
		for (int i = 0; i < nodes.length(); i++) {
			JSONObject node = nodes.optJSONObject(i);
			if (node == null) {
				continue;
			}
			JSONArray children = node.optJSONArray("ChildNodes");
			if (children != null) {
				cleanReports(children, reports);
			} else {
				reports.put(node);
			}
		}
	}
}
