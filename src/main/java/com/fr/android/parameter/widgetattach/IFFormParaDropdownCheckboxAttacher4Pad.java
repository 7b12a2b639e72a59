package com.fr.android.parameter.widgetattach;

import android.content.Context;

/**
 * The pad look of {@link IFFormParaDropdownCheckboxAttacher}: larger text and padding.
 */
public class IFFormParaDropdownCheckboxAttacher4Pad extends IFFormParaDropdownCheckboxAttacher {
	public IFFormParaDropdownCheckboxAttacher4Pad(Context context) {
		super(context);
	}

	@Override
	protected float getTextSizeSp() {
		return 18;
	}

	@Override
	protected int getPaddingDip() {
		return 15;
	}
}
