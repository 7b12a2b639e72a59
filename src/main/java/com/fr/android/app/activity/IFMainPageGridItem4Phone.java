/*
 * Builds a grid cell of a cover image above a one-line name. The phone's cover is 132 by 92 dp,
 * and the protected constructor lets a subclass set another cover size. The cover is stretched to
 * fill its box, so any picture takes exactly that size, and a long name is cut with an ellipsis.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * A cell of a report grid: the report's cover above its name.
 */
public class IFMainPageGridItem4Phone extends LinearLayout {

	private final ImageView image;
	private final TextView text;

	public IFMainPageGridItem4Phone(Context context) {
		// The default cover size in dp, turned into pixels by dip2px in the other constructor.
		this(context, 132, 92);
	}

	protected IFMainPageGridItem4Phone(Context context, int coverWidth, int coverHeight) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(image, new LayoutParams(IFHelper.dip2px(context, coverWidth), IFHelper.dip2px(context, coverHeight)));
		text = new TextView(context);
		text.setTextSize(14);
		text.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		text.setGravity(Gravity.CENTER);
		text.setSingleLine();
		text.setEllipsize(TextUtils.TruncateAt.END);
		text.setPadding(0, IFHelper.dip2px(context, 6), 0, 0);
		addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public ImageView getImage() {
		return image;
	}

	public TextView getText() {
		return text;
	}
}
