package com.fr.android.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fr.android.stable.IFStringUtils;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * A web page widget ("iframe"): loads the page at "src" in a web view inside the form.
 */
public class IFWebPageLoader extends IFWidget {
	private WebView webView;
	private String src;

	public IFWebPageLoader(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID) {
		super(context, jsCx, parentScope, options, sessionID);
	}

	@Override
	protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
		if (webView == null) {
			webView = new WebView(context);
			webView.setWebViewClient(new WebViewClient());
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		setValue(options.optString("src"));
		return webView;
	}

	/** The value is the page's address; a new one is loaded. */
	@Override
	public void setValue(String value) {
		src = value;
		if (IFStringUtils.isNotEmpty(value)) {
			webView.loadUrl(value);
		}
	}

	@Override
	public String getValue() {
		return src;
	}

	@Override
	public boolean needsWhiteBackground() {
		return true;
	}
}
