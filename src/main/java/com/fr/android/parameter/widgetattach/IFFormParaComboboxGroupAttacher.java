package com.fr.android.parameter.widgetattach;

import android.content.Context;

/**
 * A radio group on the form: the chosen item, or the items while none is chosen.
 */
public class IFFormParaComboboxGroupAttacher extends IFAbsFormParaWidgetAttacher {
	public IFFormParaComboboxGroupAttacher(Context context) {
		super(context);
	}

	@Override
	protected String getShownText() {
		return value.length() > 0 ? value : android.text.TextUtils.join(delimiter, items);
	}
}
