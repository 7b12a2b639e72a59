/*
 * Wraps a date-time editor on the pad or phone attacher class, built once by createRenderer. The
 * starting value comes from initValue, which turns a millisecond timestamp from the options into
 * text using IFValueConverter.long2Time and the "format" option. Later values from setText or
 * setValue are strings written as given, after the widget is marked for refresh. getText and
 * getValue both return the attacher's string.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaDateTimeAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaDateTimeAttacher4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFValueConverter;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFDateTimePicker extends IFTriggerEditor {
	private IFAbsFormParaWidgetAttacher dateTimeEditor;
	private String widgetName;
	
	public IFDateTimePicker(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID) {
		super(context, jsCx, parentScope, options, sessionID);
	}

	@Override
	protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
		if(dateTimeEditor == null) {
			widgetName = options.optString("widgetName");
			if(IFContextManager.isPad()) {
				dateTimeEditor = new IFFormParaDateTimeAttacher4Pad(context);
			} else {
				dateTimeEditor = new IFFormParaDateTimeAttacher(context);
			}
			dateTimeEditor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			dateTimeEditor.setHint(options.optString("watermark"));
		    // Runs after the hint is set, and only on the first build, since it sits inside the
		    // null check.
		    initValue(options);
		}
		return dateTimeEditor;
	}
	
	private void initValue(JSONObject options) {
        JSONObject value = options.optJSONObject("value");
        // When "value" is missing or is not a JSON object, the editor is left empty and only the
        // hint shows.
        if(value != null) {
            // A "value" object without "date_milliseconds" gives 0 here, and that 0 is still
            // converted and shown.
            long timeInMs = value.optLong("date_milliseconds");
            String format = options.optString("format");
            dateTimeEditor.setValue(IFValueConverter.long2Time(timeInMs, format));
        }
    }

	@Override
	public String getWidgetName() {
		return widgetName;
	}

	@Override
	public void setText(String text) {
		setNeedRefresh(true);
		dateTimeEditor.setValue(text);
	}

	@Override
	public void setValue(String value) {
		setNeedRefresh(true);
		dateTimeEditor.setValue(value);
	}

	@Override
	public String getValue() {
		return dateTimeEditor.getValue();
	}

	@Override
	public void reset() {
		// Clears the text directly, without the refresh flag that setValue raises.
		dateTimeEditor.setValue("");
	}
	@Override
	public String getText() {
		return dateTimeEditor.getValue();
	}

	@Override
	public void setVisible(boolean visible) {
		dateTimeEditor.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public boolean isVisible() {
		return dateTimeEditor.getVisibility() == View.VISIBLE;
	}
	
	@Override
	public void setEnable(boolean enable) {
		dateTimeEditor.setEnabled(enable);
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
		return dateTimeEditor.isEnabled();
	}

	@Override
	public boolean concretHeight() {
		return true;
	}
}
