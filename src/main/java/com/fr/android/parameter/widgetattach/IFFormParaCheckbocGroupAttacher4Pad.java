package com.fr.android.parameter.widgetattach;

import android.content.Context;

/**
 * The pad look of {@link IFFormParaCheckbocGroupAttacher}: larger text and padding.
 */
public class IFFormParaCheckbocGroupAttacher4Pad extends IFFormParaCheckbocGroupAttacher {
	public IFFormParaCheckbocGroupAttacher4Pad(Context context) {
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
