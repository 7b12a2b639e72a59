package com.fr.android.parameter.widgetattach;

import android.content.Context;

/**
 * A dropdown check box on the form: the chosen values, delimiter-joined.
 */
public class IFFormParaDropdownCheckboxAttacher extends IFAbsFormParaWidgetAttacher {
	public IFFormParaDropdownCheckboxAttacher(Context context) {
		super(context);
	}
}
