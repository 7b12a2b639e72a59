/*
 * Lays out the phone main page's title bar as a fixed 50dp RelativeLayout: text buttons pinned to
 * the left or right edge and a single-line title centred over the whole bar. Callers choose which
 * buttons show and attach click listeners through the setters; the bar handles no clicks itself.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

/**
 * Title bar of the phone main page: back or the home page at the left, the title in the centre,
 * the menu at the right. Back starts hidden.
 */
public class IFMainPageTitleUI4Phone extends RelativeLayout {

	private final TextView back;
	private final TextView home;
	private final TextView title;
	private final TextView options;

	public IFMainPageTitleUI4Phone(Context context) {
		super(context);
		// LinearLayout params are set here, so the bar is meant to sit in a LinearLayout; its
		// height is fixed at 50dp whatever the text size.
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
		setBackgroundColor(0xFFF7F7F7);
		// Back and home both align to the left edge and would overlap; back starts GONE and
		// showBack does not hide home, so a caller showing back also calls hideHome.
		back = button(context, "返回", RelativeLayout.ALIGN_PARENT_LEFT);
		back.setCompoundDrawablesWithIntrinsicBounds(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"), 0, 0, 0);
		back.setVisibility(View.GONE);
		home = button(context, "首页", RelativeLayout.ALIGN_PARENT_LEFT);
		options = button(context, "菜单", RelativeLayout.ALIGN_PARENT_RIGHT);
		title = new TextView(context);
		title.setTextSize(18);
		title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		title.setGravity(Gravity.CENTER);
		title.setSingleLine();
		// The title is centred on the whole bar regardless of the buttons' widths, and it is added
		// last, so it draws above them.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		addView(title, params);
	}

	/**
	 * Buttons are blue, fill the bar's height and get 12dp padding on each side; rule is a
	 * RelativeLayout alignment such as ALIGN_PARENT_LEFT.
	 */
	private TextView button(Context context, String text, int rule) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextSize(17);
		button.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		button.setGravity(Gravity.CENTER_VERTICAL);
		button.setPadding(IFHelper.dip2px(context, 12), 0, IFHelper.dip2px(context, 12), 0);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(rule, RelativeLayout.TRUE);
		addView(button, params);
		return button;
	}

	public void showBack() {
		back.setVisibility(View.VISIBLE);
	}

	public void hideOptions() {
		options.setVisibility(View.GONE);
	}

	public void hideHome() {
		home.setVisibility(View.GONE);
	}

	public void setOnBackClickListener(OnClickListener listener) {
		back.setOnClickListener(listener);
	}

	public void setOnHomeClickListener(OnClickListener listener) {
		home.setOnClickListener(listener);
	}

	public void setOnOptionsClickListener(OnClickListener listener) {
		options.setOnClickListener(listener);
	}

	public void setViewTitle(String text) {
		title.setText(text);
	}
}
