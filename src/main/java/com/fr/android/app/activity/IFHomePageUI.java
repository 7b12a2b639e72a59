/*
 * A full-screen vertical layout with a 50dp title bar in home mode above a web view that takes the
 * remaining height. The web view's client loads clicked links back into the same view. The to-main
 * listener and the programmatic click both pass straight to the title bar, so
 * setToMainPerformClick only runs a handler that was installed earlier.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;

public class IFHomePageUI extends LinearLayout {
	private IFHomePageUITitle homePageUITitle;
	private WebView webView;

	public IFHomePageUITitle getHomePageUITitle() {
		return homePageUITitle;
	}

	public void setHomePageUITitle(IFHomePageUITitle homePageUITitle) {
		this.homePageUITitle = homePageUITitle;
	}

	public WebView getWebView() {
		return webView;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	public IFHomePageUI(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		homePageUITitle = new IFHomePageUITitle(context);
		webView = new WebView(context);
		LayoutParams titleParams = new LayoutParams(
		LayoutParams.MATCH_PARENT,IFHelper.dip2px(context, 50));
		LayoutParams reportParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		homePageUITitle.setLayoutParams(titleParams);
		webView.setLayoutParams(reportParams);

		// Calling loadUrl and then returning true tells the WebView that the client has handled
		// the navigation, so followed links stay in this view.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		// Home mode hides the back and close texts, which leaves only the contents icon and the
		// title.
		homePageUITitle.setHomeMode();
		addView(homePageUITitle);
		addView(webView);
	}
	
	public void setOnToMainClickListener(OnClickListener onToMainClickListener) {
		this.homePageUITitle.setOnToMainClickListener(onToMainClickListener);
	}
	
	/**
	 * This fires the title icon's click and runs the listener installed through
	 * setOnToMainClickListener; if none was set, no handler runs.
	 */
	public void setToMainPerformClick(){
		this.homePageUITitle.setToMainPerformClick();
	}
}
