package com.fendenex.bitc.util;

import android.content.Context;

import com.fendenex.bitc.AppContext;
import com.fendenex.bitc.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * All app requests go through one shared client, so a header added here (the login token "k")
 * is sent with every later request.
 */
public class HttpUtil {

	private static AsyncHttpClient client = new AsyncHttpClient() {
		/**
		 * loopj hands every request the client's one context, where a request looks up the
		 * connection it runs on; two requests at once took each other's, already released, and
		 * failed. Each gets a context of its own over the shared one.
		 */
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
		}
	};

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
