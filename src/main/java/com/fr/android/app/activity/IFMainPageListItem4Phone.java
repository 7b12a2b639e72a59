package com.fr.android.app.activity;

import android.content.Context;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * A section of the second-level list: its title above a grid of its reports, as tall as all its
 * rows (the list scrolls, not the grid).
 */
public class IFMainPageListItem4Phone extends LinearLayout {

	private final TextView main2Text;
	private final GridView main2Grid;

	public IFMainPageListItem4Phone(Context context) {
		super(context);
		setOrientation(VERTICAL);
		main2Text = new TextView(context);
		main2Text.setTextSize(16);
		main2Text.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		main2Text.setPadding(0, 0, 0, IFHelper.dip2px(context, 8));
		addView(main2Text);
		main2Grid = new GridView(context) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
			}
		};
		main2Grid.setNumColumns(2);
		main2Grid.setVerticalSpacing(IFHelper.dip2px(context, 12));
		addView(main2Grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public TextView getMain2Text() {
		return main2Text;
	}

	public GridView getMain2Grid() {
		return main2Grid;
	}
}
