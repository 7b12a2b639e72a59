package com.fr.android.app.activity;

import android.content.Context;

/**
 * A cell of a pad's report grid: a larger cover above the report's name.
 */
public class IFMainPageGridItem4Pad extends IFMainPageGridItem4Phone {

	public IFMainPageGridItem4Pad(Context context) {
		super(context, 221, 150);
	}
}
