package com.fr.android.utils.http;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * One blocking HTTP client shared by the threads that post outside loopj.
 */
public class HttpClientHelper {

	private static final int TIMEOUT = 60000;

	private static HttpClient client;

	private HttpClientHelper() {
	}

	/**
	 * The shared client (thread-safe connection pool, 60 s timeouts, also for the wait on a pooled
	 * connection), made on first use. Callers consume each response, which frees its connection.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (client == null) {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			ConnManagerParams.setTimeout(params, TIMEOUT);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
			client = new DefaultHttpClient(manager, params);
		}
		return client;
	}
}
