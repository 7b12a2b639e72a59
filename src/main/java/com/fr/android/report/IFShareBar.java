package com.fr.android.report;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The share bar a report page may offer below its content; phone and pad pages have none
 * (IFReportUI.getShareBar gives null).
 */
public class IFShareBar extends LinearLayout {

	public IFShareBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}
}
