package com.fr.android.parameter.widgetattach;

import android.content.Context;

/**
 * A text or number widget on the form: its value as typed.
 */
public class IFFormParaTextAttacher extends IFAbsFormParaWidgetAttacher {
	public IFFormParaTextAttacher(Context context) {
		super(context);
	}
}
