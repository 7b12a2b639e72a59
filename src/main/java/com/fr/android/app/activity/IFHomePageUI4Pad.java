/*
 * Stacks a tablet title bar, a web view and an empty LinearLayout vertically, each full width with
 * a height that wraps its content. Getters expose the three children. The setters only replace the
 * field and do not add the new view to this layout, so a view passed to a setter is not displayed
 * by that call.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class IFHomePageUI4Pad extends LinearLayout {
	private IFHomePageUITitle4Pad homePageUITitle4Pad;
	private WebView webView;
	private LinearLayout reportUI4Pad;

	public IFHomePageUITitle4Pad getHomePageUITitle4Pad() {
		return homePageUITitle4Pad;
	}

	public void setHomePageUITitle4Pad(IFHomePageUITitle4Pad homePageUITitle4Pad) {
		this.homePageUITitle4Pad = homePageUITitle4Pad;
	}

	public WebView getWebView() {
		return webView;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	public LinearLayout getReportUI4Pad() {
		return reportUI4Pad;
	}

	public void setReportUI4Pad(LinearLayout reportUI4Pad) {
		this.reportUI4Pad = reportUI4Pad;
	}

	public IFHomePageUI4Pad(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		homePageUITitle4Pad = new IFHomePageUITitle4Pad(context);
		webView = new WebView(context);
		reportUI4Pad = new LinearLayout(context);
		LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The web view uses WRAP_CONTENT height, so its height follows its content instead of
		// being stretched to fill the rest of the screen.
		LayoutParams WebParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		LayoutParams reportParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		homePageUITitle4Pad.setLayoutParams(titleParams);
		webView.setLayoutParams(WebParams);
		reportUI4Pad.setLayoutParams(reportParams);
		// Add order fixes the top-to-bottom order: title, then web view, then the report area.
		addView(homePageUITitle4Pad);
		addView(webView);
		addView(reportUI4Pad);
	}

}
