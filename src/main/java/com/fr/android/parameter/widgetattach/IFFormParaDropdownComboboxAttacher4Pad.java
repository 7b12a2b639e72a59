package com.fr.android.parameter.widgetattach;

import android.content.Context;

/**
 * The pad look of {@link IFFormParaDropdownComboboxAttacher}: larger text and padding.
 */
public class IFFormParaDropdownComboboxAttacher4Pad extends IFFormParaDropdownComboboxAttacher {
	public IFFormParaDropdownComboboxAttacher4Pad(Context context) {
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
