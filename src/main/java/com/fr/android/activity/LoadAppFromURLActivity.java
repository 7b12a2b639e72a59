package com.fr.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fr.android.app.IFNodeType;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.utils.IFUrlHelper;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFContextManager;

/**
 * What another app starts to show a report, form or web page of a report server: extras "url"
 * (the full address, e.g. http://host/WebReport/ReportServer?reportlet=a.cpt) and "title". The
 * server part of the URL becomes the client's current server, where fill-in, parameter and
 * page calls go; the URL opens the report screen (.cpt), the form screen (.frm) or a web page,
 * as a URL node of the client's lists would, and this screen closes.
 */
public class LoadAppFromURLActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IFContextManager.registerDeviceContext(this);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		String title = intent.getStringExtra("title");
		if (IFStringUtils.isBlank(url)) {
			IFLogger.error("LoadAppFromURLActivity started without a url");
			IFUIMessager.toast(this, "没有要打开的地址", 1500);
			finish();
			return;
		}
		url = url.trim();
		String server = serverOf(url);
		IFContextManager.setCurrentUrl(server);
		IFContextManager.setCurrentServer(server);
		IFWelcome.isOutAppUsing = true;

		Class<?> target = IFNodeType.class4Activity(IFNodeType.URL.toInt(), url);
		Intent open = new Intent(this, target);
		open.putExtra("url", IFUrlHelper.dealWithUrlBySpecialChart(url));
		open.putExtra("title", title);
		startActivity(open);
		finish();
	}

	/**
	 * The URL up to its query: the servlet that answers the report's calls.
	 */
	private static String serverOf(String url) {
		int query = url.indexOf('?');
		return query > 0 ? url.substring(0, query) : url;
	}
}
