/*
 * Tablet title bar built on IFUITitle. It puts the contents icon in the parent's leftView slot and
 * a single-line dark title in centerView, with the title defaulting to "首页". rightView is only
 * padded here, so the IFUITitle constructor must already have created it.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.fr.android.app.utils.IFUITitle;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFHomePageUITitle4Pad extends IFUITitle {

	public IFHomePageUITitle4Pad(Context context) {
		super(context);

		leftView = new ImageView(context);
		centerView = new TextView(context);

		// The icon and right view each get a 19dp left inset. The title and right view each get
		// 16dp of bottom padding.
		leftView.setPadding(IFHelper.dip2px(context, 19), 0, 0, 0);
		centerView.setPadding(0, 0, 0, IFHelper.dip2px(context, 16));
		rightView.setPadding(IFHelper.dip2px(context, 19), 0, 0, IFHelper.dip2px(context, 16));

		((ImageView) leftView).setImageResource(IFResourceUtil.getDrawableId(context, "icon_contents_normal"));

		((TextView) centerView).setTextColor(IFUIConstants.TEXT_COLOR_DARK);

		((TextView) centerView).setTextSize(18);
		((TextView) centerView).setGravity(Gravity.CENTER);
		((TextView) centerView).setSingleLine();
		((TextView) centerView).setEllipsize(TextUtils.TruncateAt.END);

		((TextView) centerView).setText("首页");
	}

	/**
	 * This replaces the default "首页" text. The cast depends on centerView still being the TextView
	 * assigned in the constructor.
	 */
	protected void setText(String text) {
		((TextView) centerView).setText(text);
	}
}
