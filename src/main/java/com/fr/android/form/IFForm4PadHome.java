package com.fr.android.form;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * The pad form shown as the home page: no back and no collect button.
 */
public class IFForm4PadHome extends IFForm4Pad {

	public IFForm4PadHome(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope,
			JSONObject formJSON, String sessionID, boolean isFavourite) {
		super(context, jsCx, scope, formJSON, sessionID, isFavourite);
	}

	@Override
	protected void initToolBar(Context context) {
		super.initToolBar(context);
		toolbar.hideBack();
		toolbar.hideCollect();
	}
}
