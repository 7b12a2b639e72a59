package com.fr.android.ui;

import android.content.Context;

import com.fr.android.form.widget.IFDateTimePicker;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * A date widget ("date"): a date-time picker whose "format" holds only the date part.
 */
public class IFDatePicker extends IFDateTimePicker {
	public IFDatePicker(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID) {
		super(context, jsCx, parentScope, options, sessionID);
	}
}
