package com.fr.android.app.activity;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.stable.IFResourceUtil;

/**
 * The pad main page's body: the container (id 810) that shows the index or favourites tab.
 */
public class IFMainPageUI4Pad extends LinearLayout {

	/** IFMainPage4Pad switches its tabs in the container of this id */
	static final int CONTENT_ID = 810;

	public IFMainPageUI4Pad(IFMainPage4Pad activity) {
		super(activity);
		setBackgroundDrawable(IFResourceUtil.getDrawableById(activity, "pad_background_2x"));
		FrameLayout content = new FrameLayout(activity);
		content.setId(CONTENT_ID);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
