package com.fr.android.parameter.ui.uitools;

import android.content.Context;

import com.fr.android.stable.IFHelper;

/**
 * Search bar of the phone's full-screen editors.
 */
public class IFParaSearchBar4Phone extends IFParaSearchBar {

	public IFParaSearchBar4Phone(Context context) {
		super(context);
		int p = IFHelper.dip2px(context, 8);
		setPadding(p, p, p, p);
	}
}
