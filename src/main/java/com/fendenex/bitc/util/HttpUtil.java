package com.fendenex.bitc.util;

import com.fendenex.bitc.AppContext;
import com.fendenex.bitc.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * All app requests go through one shared client, so a header added here (the login token "k")
 * is sent with every later request.
 */
public class HttpUtil {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
		client.post(url, params, responseHandler);
	}

	/**
	 * Posts tx and, when not null, params (a JSON string) to R.string.requestUrl.
	 */
	public static void post(String tx, String params, JsonHttpResponseHandler responseHandler) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("tx", tx);
		if (params != null) {
			requestParams.put("params", params);
		}
		String url = AppContext.getInstance().getString(R.string.requestUrl);
		client.post(url, requestParams, responseHandler);
	}

	public static void post(String tx, JsonHttpResponseHandler responseHandler) {
		post(tx, (String) null, responseHandler);
	}

	public static void addHeader(String name, String value) {
		client.addHeader(name, value);
	}

	public static void removeHeader(String name) {
		client.removeHeader(name);
	}

	/**
	 * Stops sending the login token.
	 */
	public static void deleteToken() {
		client.removeHeader("k");
	}
}
