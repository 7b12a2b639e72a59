package com.fr.android.parameter.widgetattach;

import android.content.Context;

/**
 * A dropdown combo box on the form: the chosen value.
 */
public class IFFormParaDropdownComboboxAttacher extends IFAbsFormParaWidgetAttacher {
	public IFFormParaDropdownComboboxAttacher(Context context) {
		super(context);
	}
}
