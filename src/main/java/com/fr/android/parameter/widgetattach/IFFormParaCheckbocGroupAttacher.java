package com.fr.android.parameter.widgetattach;

import android.content.Context;

/**
 * A check box group on the form: the chosen items, or the items while none is chosen.
 */
public class IFFormParaCheckbocGroupAttacher extends IFAbsFormParaWidgetAttacher {
	public IFFormParaCheckbocGroupAttacher(Context context) {
		super(context);
	}

	@Override
	protected String getShownText() {
		return value.length() > 0 ? value : android.text.TextUtils.join(delimiter, items);
	}
}
