/*
 * A pad title bar: a LinearLayout with one centred, 50dp-high TextView whose text setTitleText
 * replaces.
 */
package com.fr.android.report;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class IFReportTitleUI4Pad extends LinearLayout {

    private TextView title;

    public IFReportTitleUI4Pad(Context context) {
        super(context);

        title = new TextView(context);
        // Height converted from dp, so the bar is 50dp tall at any screen density.
        title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context , 50)));
        title.setGravity(Gravity.CENTER);
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        // 18sp, the same size as the phone title.
        title.setTextSize(18);

        this.addView(title);
    }


    public void setTitleText(String str) {
        title.setText(str);
    }


}
