package com.fr.android.parameter.ui.uitools;

import android.content.Context;

import com.fr.android.stable.IFHelper;

/**
 * Search bar of the pad's editor column: wider margins, larger text.
 */
public class IFParaSearchBar4Pad extends IFParaSearchBar {

	public IFParaSearchBar4Pad(Context context) {
		super(context);
		int h = IFHelper.dip2px(context, 15);
		int v = IFHelper.dip2px(context, 10);
		setPadding(h, v, h, v);
		input.setTextSize(17);
	}
}
