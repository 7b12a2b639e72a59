package com.fr.android.parameter.widgetattach;

import android.content.Context;

/**
 * A date widget on the form: its formatted date.
 */
public class IFFormParaDateTimeAttacher extends IFAbsFormParaWidgetAttacher {
	public IFFormParaDateTimeAttacher(Context context) {
		super(context);
	}
}
