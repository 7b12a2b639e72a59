package com.fr.android.parameter.widgetattach;

import android.content.Context;

/**
 * A button on the form: its text, centred, clickable.
 */
public class IFFormParaButtonAttacher extends IFAbsFormParaWidgetAttacher {
	public IFFormParaButtonAttacher(Context context) {
		super(context);
	}

	{
		valueView.setGravity(android.view.Gravity.CENTER);
		setClickable(true);
	}
}
