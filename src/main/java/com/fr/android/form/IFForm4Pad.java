/*
 * The constructor keeps the session, script context and favourite flag. Only when form JSON is
 * given does it build the view: a vertical draw area holding the toolbar above a main column, then
 * one layout per item's "el" entry. An item without "el" hands the whole form to the old-format
 * path in the base class. Toolbar taps go to the activity's back action or to the form handler.
 */
package com.fr.android.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.parameter.ui.uitools.IFToolbarRight;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.layout.IFLayout;
import com.fr.android.utils.IFWidgetFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Pad form: one toolbar on top that carries the title, back, filter and collect buttons, then
 * the form's layouts filling the rest.
 */
public class IFForm4Pad extends IFForm {
	protected IFToolbarRight toolbar;

	public IFForm4Pad(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope,
			JSONObject formJSON, String sessionID, boolean isFavourite) {
		super(context);
		this.isFavourite = isFavourite;
		this.sessionID = sessionID;
		this.jsCx = jsCx;
		this.scope = scope;
		// The toolbar is only created here, so setTitle and getToolbar need a form built from
		// JSON.
		if (formJSON != null) {
			setBackgroundColor(Color.WHITE);
			initLayout(context, formJSON);
		}
	}

	@Override
	public void setTitle(String titleText) {
		toolbar.setTitle(titleText);
	}

	/** The pad toolbar has no close button; back closes the form. */
	@Override
	public void showClose() {
	}

	@Override
	protected boolean isOrientationPortrait() {
		return false;
	}

	@Override
	public IFToolbarRight getToolbar() {
		return toolbar;
	}

	protected void initLayout(Context context, JSONObject formJSON) {
		drawArea = new LinearLayout(context);
		drawArea.setOrientation(LinearLayout.VERTICAL);
		drawArea.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initToolBar(context);
		drawArea.addView(toolbar);
		main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		main.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		drawArea.addView(main);
		addView(drawArea);
		JSONArray itemsJSON = formJSON.optJSONArray("items");
		if (itemsJSON == null) {
			return;
		}
		for (int i = 0; i < itemsJSON.length(); i++) {
			JSONObject layoutJSON = itemsJSON.optJSONObject(i).optJSONObject("el");
			// Any item without "el" drops the draw area, with the toolbar and every layout already
			// added, and rebuilds the form as one fit layout.
			if (layoutJSON == null) {
				removeView(drawArea);
				oldFromCompat(formJSON);
				return;
			}
			IFLayout layout = IFWidgetFactory.createLayout(context, jsCx, scope, layoutJSON, sessionID);
			// Items whose layout cannot be built are skipped.
			if (layout == null) {
				continue;
			}
			// Every built layout is added to main, but newLayout keeps only the last one, which is
			// what getWidgets and the linkage calls reach.
			newLayout = layout;
			newLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			newLayout.setHandler(this);
			main.addView(newLayout);
		}
	}

	protected void initToolBar(Context context) {
		toolbar = new IFToolbarRight(context);
		toolbar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
		toolbar.setOnBackListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).onBackPressed();
			}
		});
		toolbar.setOnFilterListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handler is read at tap time, so setHandler must have been called before the
				// user taps filter or collect.
				formHandler.doShowParameter();
			}
		});
		// A favourite form starts with the pressed collect icon.
		if (isFavourite) {
			toolbar.setCollectIcon(IFResourceUtil.getDrawableId(context, "icon_collect_press"));
		}
		toolbar.setOnCollectListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				formHandler.doCollect();
			}
		});
		toolbar.hidePage();
	}
}
