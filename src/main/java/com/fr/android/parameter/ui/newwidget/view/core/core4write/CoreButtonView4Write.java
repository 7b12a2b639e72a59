/*
 * Styles the fill-in cell's one text view as a button. The superclass constructor calls
 * initViewUI, which builds the plain text view first and then boxes it in white with a blue
 * outline.
 */
package com.fr.android.parameter.ui.newwidget.view.core.core4write;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * Button in a fill-in cell: the text centred in a rounded, outlined box.
 */
public class CoreButtonView4Write extends BaseCoreView4Write {

	public CoreButtonView4Write(Context context) {
		super(context);
	}

	@Override
	protected void initViewUI(Context context) {
		// Creates textView; the styling below would hit a null field if it ran first.
		super.initViewUI(context);
		GradientDrawable box = new GradientDrawable();
		box.setColor(Color.WHITE);
		box.setStroke(IFHelper.dip2px(context, 1), IFUIConstants.TEXT_COLOR_BLUE);
		box.setCornerRadius(IFHelper.dip2px(context, 4));
		textView.setBackgroundDrawable(box);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
	}
}
