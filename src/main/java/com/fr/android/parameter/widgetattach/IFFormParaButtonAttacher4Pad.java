package com.fr.android.parameter.widgetattach;

import android.content.Context;

/**
 * The pad look of {@link IFFormParaButtonAttacher}: larger text and padding.
 */
public class IFFormParaButtonAttacher4Pad extends IFFormParaButtonAttacher {
	public IFFormParaButtonAttacher4Pad(Context context) {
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
