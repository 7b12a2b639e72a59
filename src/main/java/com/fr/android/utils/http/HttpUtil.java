/*
 * Wraps one shared asynchronous HTTP client, configured once when the class loads, behind static
 * get and post helpers. Most helpers first normalize the URL through IFUrlHelper.getStandardUrl.
 * The two post overloads also turn any exception thrown while sending into a failure callback on
 * the handler. Other classes reach the same client through getClient, so its settings and pending
 * requests are shared.
 */
package com.fr.android.utils.http;

import android.content.Context;

import com.fr.android.app.utils.IFUrlHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.test.IFTestHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpUtil {
    private static AsyncHttpClient client = new AsyncHttpClient() {
        // each request looks up its own connection in a context of its own, not in the shared one
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };
    static {
		// The 60-second timeout and URL encoding apply to every request made through this client,
		// including those sent via getClient. cancelAllRequests runs here, before any helper has
		// sent a request.
		client.setTimeout(60000);
		client.setURLEncodingEnabled(true);
		client.cancelAllRequests(true);
    }
    
    /**
     * Unlike the other helpers, this overload sends urlString unchanged, without getStandardUrl.
     * Java picks it at compile time only when the handler's static type matches none of the more
     * specific handler overloads below.
     */
    public static void get(String urlString, AsyncHttpResponseHandler res){
    	client.get(urlString, res);
    }
    
    public static void post(String urlString, ResponseHandlerInterface pos){
        // Any exception here, e.g. from URL normalization, is caught. The handler is then sent a
        // failure with status 0 and no headers, body or cause, so its failure path still runs.
        try {
			client.post(IFUrlHelper.getStandardUrl(urlString),pos);
		} catch (Exception e) {
			if(pos != null){
				pos.sendFailureMessage(0, null, null, null);
			}
			IFLogger.error("error in client use URL: " + urlString);
		}
    }
	
    public static void post(String urlString, RequestParams params, ResponseHandlerInterface pos){
        try {
        	// The URL and the params text go to IFTestHelper.showRx before the request is sent.
        	IFTestHelper.showRx(urlString +" " + (params == null ? "":params.toString()));
			client.post(IFUrlHelper.getStandardUrl(urlString),params,pos);
		} catch (Exception e) {
			if(pos != null){
				pos.sendFailureMessage(0, null, null, null);
			}
			IFLogger.error("error in client use URL: " + urlString);
		}
    }
    
    public static void get(String urlString, RequestParams params, AsyncHttpResponseHandler res){
    	// The get helpers have no try/catch, so an exception while preparing the request reaches
    	// the caller.
    	client.get(IFUrlHelper.getStandardUrl(urlString),params,res);
    }

    public static void get(String urlString, JsonHttpResponseHandler res){
        client.get(IFUrlHelper.getStandardUrl(urlString), res);
    }
    
    public static void get(String urlString, RequestParams params, JsonHttpResponseHandler res){
        client.get(IFUrlHelper.getStandardUrl(urlString), params, res);
    }
    
    public static void get(String urlString, BinaryHttpResponseHandler bHandler){
    	client.get(IFUrlHelper.getStandardUrl(urlString), bHandler);
    }
    
    /**
     * 取消该context的请求
     */
    public static void cancelRequests(Context context){
    	// Cancels the requests registered under this Context, interrupting running ones. The
    	// helpers in this class send without a Context argument.
    	client.cancelRequests(context, true);
    }
    
    /**
     * 获得client供其他类使用，统一从这里入口
     */
    public static AsyncHttpClient getClient() {
        return client;
    }
    
}
