package com.fr.android.parameter.widgetattach;

import android.content.Context;

/**
 * The pad look of {@link IFFormParaDateTimeAttacher}: larger text and padding.
 */
public class IFFormParaDateTimeAttacher4Pad extends IFFormParaDateTimeAttacher {
	public IFFormParaDateTimeAttacher4Pad(Context context) {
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
