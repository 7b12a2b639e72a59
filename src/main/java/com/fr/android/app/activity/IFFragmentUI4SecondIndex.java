/*
 * Builds a vertical screen body with a title bar that shows only a back control, placed above a
 * list that fills the remaining space, all on the "body_background" drawable. The back handler,
 * the title text and the list all reach views created in the constructor. Other code attaches the
 * handler, sets the text and takes the list to populate it.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFFragmentUI4SecondIndex extends LinearLayout {

	
	public IFFragmentUI4SecondIndex(Context context) {
		super(context);
		
		this.setOrientation(LinearLayout.VERTICAL);
		// initView has to run inside the constructor because the public methods below use
		// mainPageTitleUI4Phone and mainPageList without null checks.
		initView(context);
	}
	
	private IFMainPageTitleUI4Phone mainPageTitleUI4Phone;
	private ListView mainPageList;
	
	private void initView(Context context) {
		this.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "body_background"));
		
		mainPageTitleUI4Phone = new IFMainPageTitleUI4Phone(context);
		mainPageTitleUI4Phone.showBack();
		mainPageTitleUI4Phone.hideOptions();
		mainPageTitleUI4Phone.hideHome();
		
		mainPageList = new ListView(context);
		// The transparent divider with a 24dp height leaves a 24dp empty gap between rows instead
		// of a visible line.
		mainPageList.setDivider(IFResourceUtil.getDrawableByColorId(context, "transparent"));
		mainPageList.setDividerHeight(IFHelper.dip2px(context, 24));
		
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// There are 16dp margins left and right and 20dp on top, but none at the bottom, so the
		// list runs to the bottom edge.
		listParams.setMargins(IFHelper.dip2px(context, 16), IFHelper.dip2px(context, 20), 
				IFHelper.dip2px(context, 16), 0);
		mainPageList.setLayoutParams(listParams);
		
		// Add order sets the vertical order, so the title goes first and the list sits below it.
		addView(mainPageTitleUI4Phone);
		
		addView(mainPageList);
	}
	
	public void setOnBackClickListener(OnClickListener listener) {
		mainPageTitleUI4Phone.setOnBackClickListener(listener);
	}
	
	protected void setTitle(String title) {
		mainPageTitleUI4Phone.setViewTitle(title);
	}
	
	public ListView getMainPageList() {
		return mainPageList;
	}
}
