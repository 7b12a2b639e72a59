/*
 * Home-page variant of the phone form. It keeps the parent's layout building but swaps in a
 * toolbar without a collect button, and a title bar fixed to "首页" with no back button and a
 * to-main button. Both overrides run from the parent constructor through initLayout, before this
 * class's constructor body.
 */
package com.fr.android.form;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.parameter.ui.uitools.IFToolbarCenter;
import com.fr.android.report.IFReportTitleUI4Phone;
import com.fr.android.stable.IFHelper;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 手机表单 - 首页部分
 */
public class IFForm4PhoneHome extends IFForm4Phone {
	
	public IFForm4PhoneHome(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject formJSON, String sessionID, boolean isFvourite) {
		super(context, jsCx, scope, formJSON, sessionID, isFvourite);
	}
	
	@Override
	protected void initToolBars(Context context) {
		toolbar = new IFToolbarCenter(context);
		toolbar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));

		toolbar.setOnFilterListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				formHandler.doShowParameter();
			}
		});
		// Collect is always hidden here, so no favourite icon or collect listener is set.
		toolbar.hideCollect();

		toolbar.setOnShareListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToShare4Phone();
			}
		});
	}
	
	@Override
	protected void addTitleUI(final Context context) {
		title = new IFReportTitleUI4Phone(context);
		title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
		title.activeToMain();
		title.hideBack();
		title.setTitleText("首页");
		// The context must be an IFFormActivity4Home; the to-main button calls its backRotation.
		title.setOnToMainClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((IFFormActivity4Home)context).backRotation();
			}
		});
	}
}
