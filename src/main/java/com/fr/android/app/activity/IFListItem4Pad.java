/*
 * List row 44dp tall, made of a RelativeLayout that holds a name text and an info icon, followed
 * by a red "删除" button 80dp wide. The button starts GONE, so at first the row shows only the name
 * and the icon. The getters let other code set the name, handle icon taps and reveal the delete
 * button. The setters only swap the field, so a view passed in does not replace the one already
 * placed in the row.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFListItem4Pad extends LinearLayout {
	private TextView serverName;
	private ImageView detail;
	private TextView delete;
	private RelativeLayout layout;

	public TextView getServerName() {
		return serverName;
	}

	public void setServerName(TextView serverName) {
		this.serverName = serverName;
	}

	public ImageView getDetail() {
		return detail;
	}

	public void setDetail(ImageView detail) {
		this.detail = detail;
	}

	public TextView getDelete() {
		return delete;
	}

	public void setDelete(TextView delete) {
		this.delete = delete;
	}

	public IFListItem4Pad(Context context) {
		super(context);

		// AbsListView.LayoutParams is the params type a list view's children carry, and it fixes
		// the row height at 44dp.
		setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 44)));
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.RIGHT);

		layout = new RelativeLayout(context);

		layout.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		serverName = new TextView(context);

		serverName.setTextColor(IFUIConstants.TEXT_COLOR_DARK);

		serverName.setTextSize(18);
		serverName.setGravity(Gravity.CENTER_VERTICAL);

		detail = new ImageView(context);

		delete = new TextView(context);

		// Id 1 is the value that the name's LEFT_OF rule refers to. It only needs to be unique
		// within this RelativeLayout, and changing it means changing that rule too.
		detail.setId(1);
		detail.setImageResource(IFResourceUtil.getDrawableId(context,
				"icon_info_normal"));
		// GONE means the delete button takes no width until something makes it visible.
		delete.setVisibility(GONE);

		delete.setText("删除");
		delete.setTextSize(19);
		delete.setBackgroundColor(Color.RED);
		delete.setTextColor(Color.WHITE);
		delete.setGravity(Gravity.CENTER);

		RelativeLayout.LayoutParams layoutParamsSerName = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The name fills the space to the left of the icon, so a long name stops before the icon
		// rather than running underneath it.
		layoutParamsSerName.addRule(RelativeLayout.LEFT_OF, 1);

		serverName.setLayoutParams(layoutParamsSerName);

		RelativeLayout.LayoutParams layoutParamsDetail = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// The icon is centred vertically, pinned to the right edge and kept 13dp in from it by the
		// right margin.
		layoutParamsDetail.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);

		layoutParamsDetail.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParamsDetail.setMargins(0, 0, IFHelper.dip2px(context, 13), 0);
		detail.setLayoutParams(layoutParamsDetail);

		// RelativeLayout resolves the LEFT_OF dependency whatever the add order, so adding the
		// name before the icon is allowed.
		layout.addView(serverName);
		layout.addView(detail);

		// The delete button has a fixed width of 80dp and the full row height, so it sits as a
		// strip at the row's right end once shown.
		delete.setLayoutParams(new LinearLayout.LayoutParams(IFHelper
				.dip2px(context, 80), LayoutParams.MATCH_PARENT));

		addView(layout);
		addView(delete);

	}

}
