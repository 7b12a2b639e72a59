/*
 * Builds the phone title bar for the add-server screen: a back icon at the left, a centered
 * two-tab strip holding the scan and edit icons, and a submit icon at the right. The constructor
 * creates and places every view, and the getters hand the icons to IFAddServer4Phone through its
 * UI, which attaches the click listeners and swaps the tab images.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFAddServerTitleUI4Phone extends RelativeLayout{

	private Context context;
	private LinearLayout title;
	private ImageView qrscan,edit,submit,back;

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

	public IFAddServerTitleUI4Phone(Context context) {
		super(context);
		this.context = context;
		title = new LinearLayout(context);
		qrscan = new ImageView(context);
		edit = new ImageView(context);
		submit = new ImageView(context);
		back = new ImageView(context);

		submit.setImageResource(IFResourceUtil.getDrawableId(context, "icon_only_press"));
		back.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));
		RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 50), IFHelper.dip2px(context, 40));
		back.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
		backParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT ,RelativeLayout.TRUE);
		backParam.addRule(RelativeLayout.CENTER_VERTICAL ,RelativeLayout.TRUE);
		back.setLayoutParams(backParam);


		title.setOrientation(LinearLayout.HORIZONTAL);
		// Both tabs share one 50x30 dp params object, so the two fill the 100 dp wide strip
		// exactly, side by side.
		LinearLayout.LayoutParams indexParam = new LinearLayout.LayoutParams(IFHelper.dip2px(context, 50), IFHelper.dip2px(context, 30));
		qrscan.setLayoutParams(indexParam);
		edit.setLayoutParams(indexParam);
		qrscan.setPadding(0, IFHelper.dip2px(context, 6), 0, IFHelper.dip2px(context, 6));
		edit.setPadding(0, IFHelper.dip2px(context, 6), 0, IFHelper.dip2px(context, 6));
		// The strip is centered in the bar, so the tabs stay in the middle between the back and
		// submit icons.
		RelativeLayout.LayoutParams linearParam = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 100), IFHelper.dip2px(context, 30));
		linearParam.addRule(RelativeLayout.CENTER_IN_PARENT ,RelativeLayout.TRUE);
		title.setBackgroundDrawable(IFResourceUtil.getDrawableById(this.context, "title_menu_background"));
		title.setLayoutParams(linearParam);
		title.addView(qrscan);
		title.addView(edit);

		// Submit mirrors back: both are 50x40 dp with 9 dp vertical padding. Submit is pinned to
		// the right edge with a 9 dp right margin and centered vertically.
		RelativeLayout.LayoutParams submitParam = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 50), IFHelper.dip2px(context, 40));
		submit.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
		submitParam.setMargins(0, 0,IFHelper.dip2px(context, 9),0);
		submitParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		submitParam.addRule(RelativeLayout.CENTER_VERTICAL ,RelativeLayout.TRUE);
		submit.setLayoutParams(submitParam);

		this.addView(back);
		this.addView(title);
		this.addView(submit);
	}
}
