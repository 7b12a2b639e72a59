/*
 * Builds the pad main page's action bar as a horizontal row of three text tabs. The owning
 * activity wires index and favourites clicks through the two setters and calls clickIndex or
 * clickLike to move the blue mark. The menu tab starts the pad menu screen for a result on its
 * own.
 */
package com.fr.android.app.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * The pad main page's action bar: the index and favourites tabs, the one shown marked, and the
 * menu.
 */
public class IFMainPageTitleUI extends LinearLayout {

	/** the request of the menu, whose result the main page reads */
	private static final int REQ_MENU = 1;

	private final TextView index;
	private final TextView like;

	public IFMainPageTitleUI(final IFMainPage4Pad activity) {
		super(activity);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Tabs are added in call order, so the row reads index, favourites, menu from the left.
		index = tab(activity, "目录");
		like = tab(activity, "收藏");
		TextView menu = tab(activity, "菜单");
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivityForResult(new Intent(activity, IFMainMenu4Pad.class), REQ_MENU);
			}
		});
		// Index starts marked; the activity argument of clickIndex and clickLike is not read.
		clickIndex(activity);
	}

	/**
	 * Each tab fills the bar's height and is as wide as its text plus 20dp on each side; it starts
	 * dark, so only the click methods turn one blue.
	 */
	private TextView tab(IFMainPage4Pad activity, String text) {
		TextView tab = new TextView(activity);
		tab.setText(text);
		tab.setTextSize(18);
		tab.setGravity(Gravity.CENTER);
		tab.setPadding(IFHelper.dip2px(activity, 20), 0, IFHelper.dip2px(activity, 20), 0);
		tab.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		return tab;
	}

	public void clickIndex(IFMainPage4Pad activity) {
		// Exactly one of the two tabs is blue after either click method; the menu tab stays dark.
		index.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		like.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
	}

	public void clickLike(IFMainPage4Pad activity) {
		like.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		index.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
	}

	public void setOnClickIndex(OnClickListener listener) {
		index.setOnClickListener(listener);
	}

	public void setOnClickLike(OnClickListener listener) {
		like.setOnClickListener(listener);
	}
}
