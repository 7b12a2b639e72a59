/*
 * Shows a group of check boxes as a form widget, built once by createRenderer on the pad or phone
 * attacher class. The starting selection comes from valueInShow(options) and the choices from
 * getSeveralItems(options), and the attacher gets the "delimiter" option, with "," as the default.
 * setText and setValue first mark the widget for refresh. They then pass the string through
 * removeSymbol, using the options kept from the last createRenderer call, so createRenderer must
 * run before either setter. Text and value reads both return the attacher's value string.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaCheckbocGroupAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaCheckbocGroupAttacher4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFCheckBoxCollector extends IFWidgetCollector {
	private IFAbsFormParaWidgetAttacher checkGroup;
	private String widgetName;
	private JSONObject options;

	public IFCheckBoxCollector(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID) {
		super(context, jsCx, parentScope, options, sessionID);
	}

	@Override
	protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
		// Options are stored on every call, even when the view already exists, so removeSymbol
		// always sees the latest ones.
		this.options = options;
		if(checkGroup == null) {
			widgetName = options.optString("widgetName");
			if(IFContextManager.isPad()) {
				checkGroup = new IFFormParaCheckbocGroupAttacher4Pad(context);
			} else {
				checkGroup = new IFFormParaCheckbocGroupAttacher(context);
			}
			checkGroup.setDelimiter(options.optString("delimiter", ","));
			checkGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			checkGroup.setValue(valueInShow(options));
			checkGroup.setItems(getSeveralItems(options));
            
		}
		return checkGroup;
	}

	@Override
	public void setText(String text) {
        // The refresh flag is raised before the value changes, the same way setValue does it, so
        // the two setters behave alike.
        setNeedRefresh(true);
        checkGroup.setValue(removeSymbol(this.options, text));
	}

	@Override
	public void setValue(String value) {
        setNeedRefresh(true);
        checkGroup.setValue(removeSymbol(this.options, value));
	}

	@Override
	public String getWidgetName() {
		return widgetName;
	}

	@Override
	public String getValue() {
        return checkGroup.getValue();
	}

	@Override
	public String getText() {
		return checkGroup.getValue();
	}

	@Override
	public void setVisible(boolean visible) {
		// INVISIBLE keeps the group's space in the layout while it is hidden.
		checkGroup.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public boolean isVisible() {
		return checkGroup.getVisibility() == View.VISIBLE;
	}
	
	@Override
	public void setEnable(boolean enable) {
		checkGroup.setEnabled(enable);
	}

	@Override
	public int getWidgetMinimumHeight() {
		return IFHelper.dip2px(getContext(), 40);
    }

	@Override
	public boolean hasEditor() {
		return true;
	}

	@Override
	public boolean isEnable() {
		return checkGroup.isEnabled();
	}

	@Override
	public boolean concretHeight() {
		return true;
	}
}
