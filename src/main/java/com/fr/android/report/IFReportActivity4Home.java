package com.fr.android.report;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.fr.android.app.activity.IFMainPage;
import com.fr.android.app.activity.IFMainPage4Pad;
import com.fr.android.app.utils.IFRotationHelper;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;

import java.util.ArrayList;

/**
 * The server's home page when it is a report ("url"): it turns in when opened from the main page
 * ("front" = "First"), and its to-main button or back turns it away to the main page.
 */
public class IFReportActivity4Home extends IFReportActivityWithPath {

	/** set by the report view when it turns this page away (kind 4) */
	public IFRotationHelper rotateHelper;

	@Override
	protected IFReportContentUI createReportContentUI() {
		IFReportContentUI content;
		if (IFContextManager.isPad()) {
			content = new IFReportContentUI4PadHome(this, jsCx, scope, getUrl());
		} else {
			content = new IFReportContentUI4PhoneHome(this, jsCx, scope, getUrl());
		}
		Bundle extras = getIntent().getExtras();
		if (extras != null && IFComparatorUtils.equals("First", extras.getString("front", ""))) {
			rotateHelper = new IFRotationHelper(this, 3);
			rotateHelper.applyLastRotation(content, 90, 0);
		}
		return content;
	}

	@Override
	public void onBackPressed() {
		rotateHelper = new IFRotationHelper(this, 4);
		rotateHelper.applyFirstRotation(reportContentUI, 0, 90);
	}

	/** Opens the main page again, which turns in ("second" = "Second"), and closes this page. */
	public void jumpToFirst() {
		Intent in = new Intent();
		in.putExtra("second", "Second");
		in.putExtra("homePageUrl", getUrl());
		in.putParcelableArrayListExtra("rootList", (ArrayList<? extends Parcelable>) IFLocalHistory.getRootData());
		in.putExtra("pageTitle", IFLocalHistory.getServerName());
		in.putExtra("isNewVersion", false);
		in.setClass(this, IFContextManager.isPad() ? IFMainPage4Pad.class : IFMainPage.class);
		startActivity(in);
		finish();
	}
}
