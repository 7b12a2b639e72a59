package com.fr.android.bi.widget.table;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.fr.android.bi.utils.FineBIDefines;

/**
 * One cell of the table: a header's or a value's text, centred; a link's text is blue.
 */
public class FineBITableViewHeadSectionView extends TextView {
	private static final int LINK_COLOR = Color.rgb(0x00, 0x7e, 0xba);

	public FineBITableViewHeadSectionView(Context context, String title) {
		super(context);
		setText(title);
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		setTextColor(Color.DKGRAY);
		setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, FineBIDefines.fontPaint.getTextSize());
	}

	public void setHasHintColor(boolean hasHintColor) {
		setTextColor(hasHintColor ? LINK_COLOR : Color.DKGRAY);
	}
}
