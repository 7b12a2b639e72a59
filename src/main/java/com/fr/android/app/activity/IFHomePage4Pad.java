/*
 * Activity that shows the tablet home layout and loads the URL from the "homePageUrl" intent extra
 * into its web view.
 */
package com.fr.android.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fr.android.tools.BugTraceActivity;

public class IFHomePage4Pad extends BugTraceActivity {
	private String url;
	private IFHomePageUI4Pad homePageUI4Pad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		homePageUI4Pad = new IFHomePageUI4Pad(this);
		setContentView(homePageUI4Pad);
		// This runs after setContentView and uses the web view that homePageUI4Pad created.
		initComponents();
		
	}

	private void initComponents() {
		// 得到主页url
		Intent it = getIntent();
		url = it.getStringExtra("homePageUrl");
		// 如果接口给的url是cpt等格式，先忽略
		if (!url.endsWith(".cpt")) {// 目前应认为是个网页
			homePageUI4Pad.getWebView().loadUrl(url);
		}
	}
}
