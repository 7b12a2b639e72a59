package com.fr.android.parameter.widgetattach;

import android.content.Context;

/**
 * The pad look of {@link IFFormParaTextAttacher}: larger text and padding.
 */
public class IFFormParaTextAttacher4Pad extends IFFormParaTextAttacher {
	public IFFormParaTextAttacher4Pad(Context context) {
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
