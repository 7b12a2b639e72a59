/*
 * Builds the tablet title bar for the add-server screen: a back icon at the left, a centered
 * two-tab strip holding the scan and edit icons, and a submit icon at the right. The constructor
 * creates and places every view, and the getters hand the icons to the screen, which attaches its
 * listeners.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFAddServerTitleUI4Pad  extends RelativeLayout{
	
	private Context context;
	private LinearLayout title;
	private ImageView qrscan,edit,back,submit;

	public ImageView getSubmit() {
		return submit;
	}

	public ImageView getQrscan() {
		return qrscan;
	}

	public ImageView getEdit() {
		return edit;
	}

	public ImageView getBack() {
		return back;
	}

	public IFAddServerTitleUI4Pad(Context context) {
		super(context);
		this.context = context;
		title = new LinearLayout(context);
		qrscan = new ImageView(context);
		edit = new ImageView(context);
		back = new ImageView(context);
		submit = new ImageView(context);
		
		back.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));
		RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 50), IFHelper.dip2px(context, 40));
		back.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
		backParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT ,RelativeLayout.TRUE);
		backParam.addRule(RelativeLayout.CENTER_VERTICAL ,RelativeLayout.TRUE);
		back.setLayoutParams(backParam);
		
		title.setOrientation(LinearLayout.HORIZONTAL);
		// Both tabs share one 120x34 dp params object, so together they fill the 240 dp strip
		// exactly, side by side.
		LinearLayout.LayoutParams indexParam = new LinearLayout.LayoutParams(IFHelper.dip2px(context, 120), IFHelper.dip2px(context, 34));
		qrscan.setLayoutParams(indexParam);
		qrscan.setPadding(0, IFHelper.dip2px(context, 3), 0, IFHelper.dip2px(context, 3));
		edit.setPadding(0, IFHelper.dip2px(context, 3), 0, IFHelper.dip2px(context, 3));
		edit.setLayoutParams(indexParam);
		// The strip is centered in the bar both horizontally and vertically, so it stays in the
		// middle whatever the bar's width.
		RelativeLayout.LayoutParams linearParam = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 240), IFHelper.dip2px(context, 34));
		linearParam.addRule(RelativeLayout.CENTER_IN_PARENT ,RelativeLayout.TRUE);
		title.setBackgroundDrawable(IFResourceUtil.getDrawableById(this.context, "title_menu_background"));
		title.setLayoutParams(linearParam);
		title.addView(qrscan);
		title.addView(edit);
		

		// Submit is 50x28 dp with 10 dp margins at the top, right and bottom, centered vertically
		// against the right edge.
		RelativeLayout.LayoutParams submitParam = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 50), IFHelper.dip2px(context, 28));
		submit.setImageResource(IFResourceUtil.getDrawableId(context, "icon_only_press"));
		submitParam.setMargins(0,IFHelper.dip2px(context, 10),IFHelper.dip2px(context, 10),IFHelper.dip2px(context, 10));
		submitParam.addRule(RelativeLayout.CENTER_VERTICAL ,RelativeLayout.TRUE);
		submitParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		submit.setLayoutParams(submitParam);

		this.addView(back);
		this.addView(title);
		this.addView(submit);

	}
}
