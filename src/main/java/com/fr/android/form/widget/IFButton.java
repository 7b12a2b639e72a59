/*
 * Wraps a form button in the widget framework. createRenderer builds one attacher view, picking
 * the pad or phone attacher class by IFContextManager.isPad(), sizes it to fill its parent and
 * shows the "text" option. A tap on the button calls fireEvent("click"). The other methods pass
 * text, enabled, clickable and visibility changes to that attacher, so they all need
 * createRenderer to have run first and set button.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaButtonAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaButtonAttacher4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFButton extends IFWidget {
	private IFAbsFormParaWidgetAttacher button;
	private String widgetName;

	public IFButton(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID) {
		super(context, jsCx, parentScope, options, sessionID);
	}

	@Override
	protected IFAbsFormParaWidgetAttacher createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
		// The attacher is made only once. Later calls skip setup and return the same view, leaving
		// its state and widgetName as they were.
		if(button == null) {
			widgetName = options.optString("widgetName");
			if(IFContextManager.isPad()) {
				button = new IFFormParaButtonAttacher4Pad(context);
			} else {
				button = new IFFormParaButtonAttacher(context);
			}
			button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			button.setText(options.optString("text"));
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				       fireEvent("click");
				}
			});
		}
		
		return button;
	}

	@Override
	public void setText(String text) {
		button.setText(text);
	}

	@Override
	public String getText() {
		// Text is read back through the attacher's getValue, not through a separate text getter.
		return button.getValue();
	}

	@Override
	public void setWidgetName(String name) {
		widgetName = name;
	}

	@Override
	public String getWidgetName() {
		return widgetName;
	}

	@Override
	public void setVisible(boolean visible) {
		// INVISIBLE is used rather than GONE, so a hidden button still keeps its space in the
		// layout.
		button.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public int getWidgetMinimumHeight() {
		return IFHelper.dip2px(getContext(), 40);
	}

	@Override
	public boolean isVisible() {
		return button.getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean isEnable() {
		return button.isEnabled();
	}
	
	@Override
	public void setEnable(boolean enable) {
		button.setEnabled(enable);
	}

	@Override
	public boolean isPlain() {
		return true;
	}
	
	@Override
	public void setClickable(boolean clickable) {
		button.setClickable(clickable);
	}

	@Override
	public boolean concretHeight() {
		return true;
	}

	public void setIcon(int rid) {
		// Sets a drawable resource id as the button background, replacing the background the
		// attacher had.
		button.setBackgroundResource(rid);
	}

}
