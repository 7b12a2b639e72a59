/*
 * Shows the home report. The title text is fixed, there is no back button, and the to-main button
 * rotates the screen. A cancelled parameter panel acts as a back press. In portrait a dedicated
 * home report view is built and told whether a parameter page exists; in landscape the inherited
 * view is used.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.fr.android.utils.IFLocalHistory;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFReportContentUI4PhoneHome extends IFReportContentUI4PhoneWithPath {

	public IFReportContentUI4PhoneHome(Context context, org.mozilla.javascript.Context cx,
			Scriptable scpoe, String url) {
		super(context, cx, scpoe, url);
	}
	
	@Override
	protected void initReportUI(JSONObject data) {
		checkPageDataNodeType(data);
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			super.initReportUI(data);
		} else {
			if(node != null && IFLocalHistory.getFavourite().contains(node)) {
				reportUI = new IFReportUI4PhoneHome(getContext(), jsCx, parentScope, data, sessionID, getShowType(), true, this);
			} else {
				reportUI = new IFReportUI4PhoneHome(getContext(), jsCx, parentScope, data, sessionID, getShowType(), this);
			}
			reportUI.setHasFilter(hasParameterPage);
		}
		if(reportUI != null){
			reportUI.setSwipeListener(this);
		}
		// These run in both orientations, so the fixed title replaces the intent title set on the
		// inherited landscape path.
		reportUI.setHideCollect(true);
		reportUI.setTitle("首页");
		initJSContentPane();
	}
	
	@Override
	protected void initTopButtons() {
		if(titleUI4Phone != null) {
			titleUI4Phone.hideBack();
			titleUI4Phone.activeToMain();
			titleUI4Phone.setOnToMainClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doRotation(getContext());
				}
			});
		}
	}
	
	@Override
	protected void initTopTitleText() {
		if(titleUI4Phone != null) {
			titleUI4Phone.setTitleText("首页");
		}
	}
	
	/**
	 * Hands cancel to the activity's back handling instead of restoring the report.
	 */
	@Override
	protected void doWhenParameterUICancel() {
		((Activity)getContext()).onBackPressed();
	}
}
