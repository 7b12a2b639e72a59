/*
 * Home-page form screen loaded from a URL, which sets its form view directly as the content view
 * instead of placing it in the view flipper and titles it with a fixed label. A rotation helper
 * animates the view on entry when the "front" extra is "First", and again when back is pressed. A
 * failed load leads through jumpToFirst to the main page activity for pad or phone, and this
 * activity is finished.
 */
package com.fr.android.form;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.fr.android.app.activity.IFMainPage;
import com.fr.android.app.activity.IFMainPage4Pad;
import com.fr.android.app.utils.IFRotationHelper;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;

import java.util.ArrayList;

import org.json.JSONObject;

public class IFFormActivity4Home extends IFFormActivityWithPath{

	private IFRotationHelper rotateHelper;
	/**
	 * Holds the "front" extra; only the value "First" triggers the entry rotation in showView.
	 */
	private String tag = "";

	@Override
	protected void loadFormViewFail() {
		IFUIMessager.operation(this, "数据加载失败！请检查您的网络连接或者服务器配置！", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IFUIMessager.dismiss();
				jumpToFirst();
			}
		});
	}

	public void showView() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			tag = extras.getString("front", "");
		}
		if (IFComparatorUtils.equals("First", tag)) {
			rotateHelper = new IFRotationHelper(this, 3);
			rotateHelper.applyLastRotation(formUI, 90, 0);
		}
	}

	@Override
	protected void loadFormContentSuccess(JSONObject json) {
		if (IFContextManager.isPad()) {
			formUI = new IFForm4PadHome(this, jsCx, scope, json, sessionID,false);
			formUI.getToolbar().hideFilter(hasParam ? false : true);
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				formUI = new IFForm4PhoneHome(this, jsCx, scope, json, sessionID,false);
				formUI.getToolbar().hideFilter(hasParam ? false : true);
			} else {
				formUI = new IFForm4PhoneHorizontal(this, jsCx, scope, json, sessionID,false, hasParam, true);
			}
		}
		formUI.setHandler(this);
		formUI.setTitle("首页");
		setContentView(formUI);
		formUI.setId(998);
		// Called after setContentView so the entry rotation (90 to 0) applies to the view on
		// screen.
		showView();
		initFormJS();
	}

	/**
	 * If no form view exists yet, for instance after a failed load, a view built from an empty
	 * JSON is set so the back rotation (0 to 90) still has something to animate.
	 */
	public void backRotation() {
		rotateHelper = new IFRotationHelper(this, 6);
		if (formUI == null) {
			if (IFContextManager.isPad()) {
				formUI = new IFForm4PadHome(this, jsCx, scope, new JSONObject(), sessionID, false);
				formUI.getToolbar().hideFilter(hasParam ? false : true);
			} else {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					formUI = new IFForm4PhoneHome(this, jsCx, scope, new JSONObject(), sessionID, false);
					formUI.getToolbar().hideFilter(hasParam ? false : true);
				} else {
					formUI = new IFForm4PhoneHorizontal(this, jsCx, scope, new JSONObject(), sessionID,false, hasParam, true);
				}
			}
			formUI.setHandler(this);
			formUI.setTitle("首页");
			setContentView(formUI);
			formUI.setId(998);
		}
		rotateHelper.applyFirstRotation(formUI, 0, 90);
    }

	@Override
	public void onBackPressed() {
		// Back never reaches the default behaviour; leaving this screen always goes through
		// backRotation.
		backRotation();
	}

	public void jumpToFirst() {
		// The main page receives the marker "second"="Second", this screen's url, the root list,
		// the server name as title, and isNewVersion false.
		Intent in = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("second", "Second");
		in.putExtras(bundle);

		in.putExtra("homePageUrl", url);
		in.putParcelableArrayListExtra("rootList", (ArrayList<? extends Parcelable>) IFLocalHistory.getRootData());
		in.putExtra("pageTitle", IFLocalHistory.getServerName());
		in.putExtra("isNewVersion", false);
		if (IFContextManager.isPad()) {
			in.setClass(this, IFMainPage4Pad.class);
		} else {
			in.setClass(this, IFMainPage.class);
		}
		startActivity(in);
		finish();
	}


}
