/*
 * Loads a report from a URL and takes its title from the launching intent's "title" extra, both in
 * the action bar and on the report view. Show type and base URL are read from the URL string.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFNetworkHelper;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFReportContentUI4PhoneWithPath extends IFReportContentUI4Phone {
	
	public IFReportContentUI4PhoneWithPath(Context context, org.mozilla.javascript.Context cx, Scriptable scpoe, String url) {
		super(context, cx, scpoe, url);
	}

	@Override
	protected void initTopTitleText() {
		if(titleUI4Phone != null && getContext() != null) {
			Intent intent = ((Activity)getContext()).getIntent();
			if(intent != null)
				titleUI4Phone.setTitleText(intent.getStringExtra("title"));
		}
	}
	
	@Override
	protected void initReportUI(JSONObject data) {
		super.initReportUI(data);
		if(getContext() != null) {
			Intent intent = ((Activity)getContext()).getIntent();
			if(intent != null) {
				reportUI.setTitle(intent.getStringExtra("title"));
			}
		}
	}
	
	/**
	 * A "sessionID" parameter goes to loadJSONWhenDynamic. Having no cached page data, or a panel
	 * in front, triggers an async fetch with a wait dialog and this as callback. Otherwise the
	 * cached data is replayed through loadReportComplete with its stored sessionID.
	 */
	@Override
	protected void preLoad4Url() {
		if(parameters != null && parameters.containsKey("sessionID")) {
			loadJSONWhenDynamic();
		} else {
			if(getCachePageShowData() == null || isNowPrameterOrPageUI) {
				IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, null, null, null, this, getContext());
			} else {
				loadReportComplete(getCachePageShowData(),getCachePageShowData().optString("sessionID"));
			}
		}
	}
	
	/**
	 * Same three-way choice as preLoad4Url, also fetching from url.
	 */
	@Override
	protected void preLoad4FSID() {
		if (parameters != null && parameters.containsKey("sessionID")) {
			loadJSONWhenDynamic();
		} else {
			if(getCachePageShowData() == null || isNowPrameterOrPageUI) {
				IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, null, null, null, this, getContext());
			} else {
				loadReportComplete(getCachePageShowData(),getCachePageShowData().optString("sessionID"));
			}
		}
	}
	
	@Override
	protected IFReportShowType getShowType() {
		// A plain substring test: any URL containing "op=write" is WRITE.
		return IFStringUtils.isNotEmpty(url) ? 
				(url.contains("op=write") ? IFReportShowType.WRITE : IFReportShowType.VIEW) :
					IFReportShowType.VIEW;
	}
	
	/**
	 * Only the slide and back-page pairs get 500 ms; the parameter pair keeps its default
	 * duration.
	 */
	@Override
	protected void initDurationTime() {
		outAnimation.setDuration(500);
		inAnimation.setDuration(500);
		
		inAnimation4DoLastPage.setDuration(500);
		outAnimation4DoLastPage.setDuration(500);
	}
	
	/**
	 * Takes the text before the first "?", e.g. "a/b?op=write" gives "a/b". A URL without "?" or
	 * starting with it yields an empty string.
	 */
	@Override
	protected String getBaseUrl() {
		String baseUrl = "";
		if (IFStringUtils.isNotEmpty(url)) {
			int begin = url.indexOf("?");
			if (begin > 0) {
				baseUrl = url.substring(0, begin);
			}
		}
		return baseUrl;
	}
}
