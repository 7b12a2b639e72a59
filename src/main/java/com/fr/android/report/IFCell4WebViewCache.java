package com.fr.android.report;

import android.graphics.Rect;

import org.json.JSONObject;

/**
 * A cell shown as HTML ("showAsHtml"): where it lies on its page item and the HTML it shows, for
 * the web view laid over the drawn grid.
 */
public class IFCell4WebViewCache {

	private final Rect rect;
	private final String html;

	public IFCell4WebViewCache(Rect rect, JSONObject cellData) {
		this.rect = rect == null ? new Rect() : new Rect(rect);
		this.html = cellData == null ? "" : cellData.optString("text");
	}

	public Rect getRect() {
		return rect;
	}

	public String getHtml() {
		return html;
	}
}
