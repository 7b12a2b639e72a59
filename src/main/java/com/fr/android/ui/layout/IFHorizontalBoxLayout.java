/*
 * Builds a horizontal row of child widgets from the "items" array of the options JSON. Each item,
 * or its "el" object, goes to IFWidgetFactory. Each widget it returns gets the item's "width"
 * (through IFHelper.pcPix2MobilePix) and the full height, and is added to both widgetList and the
 * LinearLayout box. The box comes from createRenderer and must already be non-null when the
 * constructor's loop adds views to it.
 */
package com.fr.android.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFWidgetFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Box layout: the items side by side, each at its own width (the height fills the layout).
 */
public class IFHorizontalBoxLayout extends IFLayout {
	private LinearLayout box;

	public IFHorizontalBoxLayout(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID) throws JSONException {
		super(context, jsCx, parentScope, options, sessionID);
		setBackgroundColor(Color.WHITE);
		JSONArray items = options.optJSONArray("items");
		for (int i = 0; items != null && i < items.length(); i++) {
			// getJSONObject throws JSONException for an entry that is not an object, which ends
			// the whole constructor.
			JSONObject item = items.getJSONObject(i);
			// An item may wrap its widget options under "el".
			JSONObject child = item.has("el") ? item.getJSONObject("el") : item;
			IFWidget widget = IFWidgetFactory.createWidget(context, jsCx, parentScope, child, getSessionID());
			// Items the factory returns null for are skipped, so a widget's index in widgetList
			// can be lower than its item's index in "items".
			if (widget == null) {
				continue;
			}
			// A missing "width" reads as 0 through optInt before conversion.
			widget.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.pcPix2MobilePix(context, child.optInt("width")), ViewGroup.LayoutParams.MATCH_PARENT));
			widgetList.add(widget);
			box.addView(widget);
		}
	}

	@Override
	protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
		// The box is created only when null, so every call returns the same box that the
		// constructor fills.
		if (box == null) {
			box = new LinearLayout(context);
			box.setOrientation(LinearLayout.HORIZONTAL);
			box.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return box;
	}
}
