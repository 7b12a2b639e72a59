/*
 * Builds a list row of two single-line texts stacked and centred vertically: the name at 17 sp in
 * the dark colour, and under it the address at 12 sp in the light colour. Callers fill both
 * through the getters.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * A row of the server list: the server's name above its address.
 */
public class IFListItem4Phone extends LinearLayout {

	private final TextView serverName;
	private final TextView url;

	public IFListItem4Phone(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 16 dp on the sides only; the row's height comes from the layout params it gets from its
		// parent.
		setPadding(IFHelper.dip2px(context, 16), 0, IFHelper.dip2px(context, 16), 0);
		serverName = new TextView(context);
		serverName.setTextSize(17);
		serverName.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		serverName.setSingleLine();
		url = new TextView(context);
		url.setTextSize(12);
		url.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
		url.setSingleLine();
		addView(serverName);
		addView(url);
	}

	public TextView getServerName() {
		return serverName;
	}

	public TextView getUrl() {
		return url;
	}
}
