package com.fr.android.bi.widget.table;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The corner over the row headers: the titles of the row dimensions, as tall as the column headers.
 */
public class FineBITableViewLeftCornerView extends LinearLayout {
	public FineBITableViewDataSource dataSource;

	public FineBITableViewLeftCornerView(Context context) {
		super(context);
	}

	public FineBITableViewLeftCornerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void reloadData() {
		removeAllViews();
		setOrientation(HORIZONTAL);
		int height = FineBITableViewHeadView.lineHeight() * Math.max(1, dataSource.headDepth());
		int index = 0;
		for (FineBITableViewColumn column : dataSource.leftCornerColumns()) {
			FineBITableViewHeadSectionView section = new FineBITableViewHeadSectionView(getContext(), column.title);
			section.setBackgroundColor(Color.rgb(220, 220, 220));
			addView(section, new ViewGroup.LayoutParams(dataSource.widthAt(index++), height));
		}
	}
}
