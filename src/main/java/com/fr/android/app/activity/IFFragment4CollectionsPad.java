/*
 * Makes the pad's favourites grid four columns with 20 dp between columns and fills it with the
 * pad's cell adapter.
 */
package com.fr.android.app.activity;

import android.widget.GridView;

import com.fr.android.app.widgets.IFSimpleNameAdapter;
import com.fr.android.app.widgets.IFSimpleNameAdapter4Pad;
import com.fr.android.stable.IFHelper;

/**
 * The pad's favourites tab: four larger covers a row, under the action bar's tabs.
 */
public class IFFragment4CollectionsPad extends IFFragment4Collections {

	@Override
	protected GridView createGrid(IFMainPageAbstract page) {
		// Keeps the base's 16 dp padding and vertical spacing.
		GridView grid = super.createGrid(page);
		grid.setNumColumns(4);
		grid.setHorizontalSpacing(IFHelper.dip2px(page, 20));
		return grid;
	}

	@Override
	protected IFSimpleNameAdapter createAdapter(IFMainPageAbstract page) {
		return new IFSimpleNameAdapter4Pad(page, IFMainPageAbstract.gridData(shown), gridView);
	}
}
