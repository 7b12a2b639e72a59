package com.fr.android.report;

import android.os.Bundle;

import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFContextManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Report screen for a full report URL ("url" extra, titled by the "title" extra), as another app
 * opens it: "op=write" in the URL opens it for filling in.
 */
public class IFReportActivityWithPath extends IFReportActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// counted before the view is built, so its title bar knows how deep it is
		IFContextManager.addDrilledActivity(this);
		super.onCreate(savedInstanceState);
	}

	protected String getUrl() {
		return getIntent().getStringExtra("url");
	}

	@Override
	protected IFReportContentUI createReportContentUI() {
		if (IFContextManager.isPad()) {
			return new IFReportContentUI4PadWithPath(this, jsCx, scope, getUrl());
		}
		return new IFReportContentUI4PhoneWithPath(this, jsCx, scope, getUrl());
	}

	/**
	 * The URL carries the report and its parameters itself.
	 */
	@Override
	protected Map<String, String> getParametersFromHyperlinkIntent() {
		return new HashMap<String, String>();
	}

	@Override
	protected IFReportShowType getShowType() {
		String url = getUrl();
		return IFStringUtils.isNotEmpty(url) && url.contains("op=write") ? IFReportShowType.WRITE : IFReportShowType.VIEW;
	}

	@Override
	protected String getTestViewName() {
		String url = getUrl();
		return url == null ? "" : url;
	}
}
