/*
 * Wraps a drop-down multi-select editor on the pad or phone attacher class, built once by
 * createRenderer. Its starting value is the "value" option passed through handleDataBinding, and
 * the "watermark" option becomes the hint. setText and setValue take the same path: both mark the
 * widget for refresh, then write the attacher's value. getText and getValue both read that value
 * back.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaDropdownCheckboxAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaDropdownCheckboxAttacher4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFComboCheckBox extends IFTriggerEditor {
	private IFAbsFormParaWidgetAttacher checkBox;
	private String widgetName;
	
	public IFComboCheckBox(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID) {
		super(context, jsCx, parentScope, options, sessionID);
	}

	@Override
	protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
		if(checkBox == null) {
			widgetName = options.optString("widgetName");
			if(IFContextManager.isPad()) {
				checkBox = new IFFormParaDropdownCheckboxAttacher4Pad(context);
			} else {
				checkBox = new IFFormParaDropdownCheckboxAttacher(context);
			}
            checkBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Only this starting value goes through handleDataBinding. Strings given later to
			// setText or setValue reach the attacher as they are.
			checkBox.setValue(handleDataBinding(options.optString("value")));
			checkBox.setHint(options.optString("watermark"));
		}
		return checkBox;
	}

	@Override
	public String getWidgetName() {
		return widgetName;
	}

	@Override
	public void setText(String text) {
		setNeedRefresh(true);
		checkBox.setValue(text);
	}

	@Override
	public void setValue(String value) {
		// The refresh flag is raised before the new value is written.
		setNeedRefresh(true);
        checkBox.setValue(value);
	}

	@Override
	public String getValue() {
		return checkBox.getValue();
	}

	@Override
	public void reset() {
		// Writes an empty string directly, without raising the refresh flag that setValue raises.
		checkBox.setValue("");
	}

	@Override
	public String getText() {
		return checkBox.getValue();
	}
	
	@Override
	public void setVisible(boolean visible) {
		// INVISIBLE is used rather than GONE, so the hidden editor still takes its place in the
		// layout.
		checkBox.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public boolean isVisible() {
		return checkBox.getVisibility() == View.VISIBLE;
	}
	
	@Override
	public void setEnable(boolean enable) {
		checkBox.setEnabled(enable);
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
		return checkBox.isEnabled();
	}

	@Override
	public boolean concretHeight() {
		return true;
	}

}
