package com.fr.android.parameter.widgetattach;

import android.content.Context;

/**
 * The pad look of {@link IFFormParaTreeAttacher}: larger text and padding.
 */
public class IFFormParaTreeAttacher4Pad extends IFFormParaTreeAttacher {
	public IFFormParaTreeAttacher4Pad(Context context) {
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
