/*
 * Title bar with a left cluster pinned to the left edge, holding a contents icon, the back text
 * "返回" and the close text "关闭". A single-line title is centred in the bar. The icon and the back
 * text share one click handler set through setOnToMainClickListener. Tapping the close text asks
 * IFContextManager to clean up the drilled activities. The close text is hidden at construction
 * when the drill count is below two, and setHomeMode hides both back and close.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

public class IFHomePageUITitle extends RelativeLayout {
	private ImageView toMain;
	private TextView title;
	private TextView back;
	private TextView close;

	public IFHomePageUITitle(Context context) {
		super(context);
		// initButtons must come first, because the lines below set layout params on toMain and
		// title and add back and close, and initButtons creates all four.
		initButtons(context);

		LinearLayout leftLayout = new LinearLayout(context);
		leftLayout.setGravity(Gravity.CENTER_VERTICAL);

		// The left cluster is 150x40dp and the centred title is 500x50dp, so a longer title is cut
		// off with an ellipsis at the end.
		LayoutParams layoutParamsLeft = new LayoutParams(IFHelper.dip2px(
				context, 150), IFHelper.dip2px(context, 40));
		LayoutParams layoutParamsCenter = new LayoutParams(IFHelper.dip2px(
				context, 500), IFHelper.dip2px(context, 50));
		layoutParamsLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		layoutParamsCenter.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);
		layoutParamsLeft.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		LayoutParams layoutParamstoMain = new LayoutParams(
				IFHelper.dip2px(context, 25), LayoutParams.MATCH_PARENT);
		toMain.setLayoutParams(layoutParamstoMain);
		// The icon gets 7dp padding on top, left and bottom but none on the right, so the back
		// text sits directly after the image within the icon's 25dp width.
		toMain.setPadding(IFHelper.dip2px(context, 7),
				IFHelper.dip2px(context, 7),
				0, IFHelper.dip2px(context, 7));

		leftLayout.setLayoutParams(layoutParamsLeft);
		title.setLayoutParams(layoutParamsCenter);

		toMain.setImageResource(IFResourceUtil.getDrawableId(context,
				"icon_contents_normal"));
		title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);

		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		title.setSingleLine();
		title.setEllipsize(TextUtils.TruncateAt.END);

		// Child order gives the left-to-right order: icon, back, close.
		leftLayout.addView(toMain);
		leftLayout.addView(back);
		leftLayout.addView(close);
		addView(leftLayout);
		addView(title);
	}

	private void initButtons(Context context) {
		toMain = new ImageView(context);
		title = new TextView(context);
		back = new TextView(context);
		back.setTextSize(17);
		back.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		back.setGravity(Gravity.CENTER_VERTICAL);
		back.setPadding(IFHelper.dip2px(context, 7), 0, 0, 0);
		back.setText("返回");
		back.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		close = new TextView(context);
		close.setTextSize(17);
		close.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		close.setGravity(Gravity.CENTER_VERTICAL);
		close.setPadding(IFHelper.dip2px(context, 7), 0, 0, 0);
		close.setText("关闭");
		// The count is checked only once, here. For example, a drill count of 1 makes close GONE
		// and a count of 2 leaves it visible. A later change to the count does not update this
		// view.
		if (IFContextManager.getDrilledNum() < 2) {
			close.setVisibility(GONE);
		}
		close.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				IFContextManager.cleanDrilledActivity();
			}
		});
	}

	protected void setText(String text) {
		title.setText(text);
	}

	protected void setLeftResource(int resId) {
		toMain.setImageResource(resId);
	}

	/**
	 * The icon and the back text receive the same listener, so tapping either does the same thing,
	 * and passing null clears both.
	 */
	protected void setOnToMainClickListener(OnClickListener onToMainClick) {
		toMain.setOnClickListener(onToMainClick);
		back.setOnClickListener(onToMainClick);
	}

	/**
	 * This simulates a tap on the icon only, so only the listener set on toMain runs.
	 */
	protected void setToMainPerformClick() {
		toMain.performClick();
	}

	public void setHomeMode() {
		back.setVisibility(GONE);
		close.setVisibility(GONE);
	}
}
