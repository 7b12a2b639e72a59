package com.fr.android.parameter.widgetattach;

import android.content.Context;

/**
 * The pad look of {@link IFFormParaComboboxGroupAttacher}: larger text and padding.
 */
public class IFFormParaComboboxGroupAttacher4Pad extends IFFormParaComboboxGroupAttacher {
	public IFFormParaComboboxGroupAttacher4Pad(Context context) {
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
