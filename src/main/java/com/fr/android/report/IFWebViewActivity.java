/*
 * Shows a web page opened from the reports, registering the screen with IFContextManager while it
 * lives. Creation builds the web view screen, sets its title and back action, then loads the
 * normalised URL. Back steps through the page's own history before closing the screen.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.fr.android.app.activity.IFWebViewUI;
import com.fr.android.app.utils.IFUrlHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFContextManager;

/**
 * A web page among the reports ("url" extra): a title bar with back over a web view. The title is
 * the "pageTitle" or "title" extra, else the node's name.
 */
public class IFWebViewActivity extends Activity {

	private IFWebViewUI webViewUI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IFContextManager.registerDeviceContext(this);
		// Paired with the removal in onDestroy, so the drilled list holds this screen only while
		// it exists.
		IFContextManager.addDrilledActivity(this);
		webViewUI = new IFWebViewUI(this);
		webViewUI.setTitle(titleOf(getIntent()));
		webViewUI.setLeftResource(IFResourceUtil.getDrawableId(this, "icon_leftblue_normal"));
		webViewUI.setOnToMainClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Settings are applied before loadUrl so the first page already runs scripts and can zoom.
		WebSettings settings = webViewUI.getWebView().getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		setContentView(webViewUI);
		String url = getIntent().getStringExtra("url");
		// A missing or empty URL leaves the web view blank.
		if (IFStringUtils.isNotEmpty(url)) {
			webViewUI.getWebView().loadUrl(IFUrlHelper.getStandardUrl(url));
		}
	}

	/**
	 * For example, an empty "pageTitle" and a "title" of "Sales" give "Sales"; with neither and no
	 * node, the result is "".
	 */
	private static String titleOf(Intent intent) {
		String title = intent.getStringExtra("pageTitle");
		if (IFStringUtils.isEmpty(title)) {
			title = intent.getStringExtra("title");
		}
		if (IFStringUtils.isEmpty(title)) {
			IFReportNode node = intent.getParcelableExtra("node");
			title = node == null ? "" : node.getText();
		}
		return title;
	}

	@Override
	public void onBackPressed() {
		if (webViewUI != null && webViewUI.getWebView().canGoBack()) {
			webViewUI.getWebView().goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the addition made in onCreate.
		IFContextManager.removeDrilledActivity(this);
		super.onDestroy();
	}
}
