package com.fr.android.parameter.widgetattach;

import android.content.Context;

/**
 * A tree combo box on the form: the chosen node values.
 */
public class IFFormParaTreeAttacher extends IFAbsFormParaWidgetAttacher {
	public IFFormParaTreeAttacher(Context context) {
		super(context);
	}
}
