/*
 * Wraps a drop-down combo box editor, built once by createRenderer from the pad or phone attacher
 * class. It is filled with the "value" option and shows the "watermark" option as its hint.
 * setText and setValue both write the attacher's value, and getText and getValue both read it, so
 * text and value are one string here. Unlike the check-box widgets, writes here do not call
 * setNeedRefresh.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaDropdownComboboxAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaDropdownComboboxAttacher4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFComboBox extends IFTriggerEditor {
	private IFAbsFormParaWidgetAttacher combobox;
	private String widgetName;
	public IFComboBox(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID) {
		super(context, jsCx, parentScope, options, sessionID);
	}

	@Override
	protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
		// The attacher is made only once, so later calls keep the existing value and widgetName
		// rather than reading the options again.
		if(combobox == null) {
			widgetName = options.optString("widgetName");
			if(IFContextManager.isPad()) {
				combobox = new IFFormParaDropdownComboboxAttacher4Pad(context);
			} else {
				combobox = new IFFormParaDropdownComboboxAttacher(context);
			}
            combobox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			combobox.setValue(options.optString("value"));
			combobox.setHint(options.optString("watermark"));
			
		}
		return combobox;
	}

	@Override
	public void setText(String text) {
		combobox.setValue(text);
	}

	@Override
	public void setValue(String value) {
		combobox.setValue(value);
	}

	@Override
	public String getValue() {
		return combobox.getValue();
	}

	@Override
	public String getText() {
		return combobox.getValue();
	}

	@Override
	public String getWidgetName() {
		return widgetName;
	}

	@Override
	public void reset() {
		// Clears the selection by writing an empty string, the same path a user value takes.
		combobox.setValue("");
	}

	@Override
	public void setVisible(boolean visible) {
		// INVISIBLE keeps the combo box's space in the layout while it is hidden.
		combobox.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public boolean isVisible() {
		return combobox.getVisibility() == View.VISIBLE;
	}

	@Override
	public void setEnable(boolean enable) {
		combobox.setEnabled(enable);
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
		return combobox.isEnabled();
	}

	@Override
	public boolean concretHeight() {
		return true;
	}
}
