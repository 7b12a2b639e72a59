/*
 * Shows a parameter as a bare label. It overrides both construction hooks of BaseCoreView4Para so
 * the row holds only the 17sp label, with no icon or value line, above the same 1dp divider. Label
 * setting is inherited unchanged.
 */
package com.fr.android.parameter.ui.newwidget.view.core.core4para;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class CoreLabelView4Para extends BaseCoreView4Para {

    public CoreLabelView4Para(Context context) {
        super(context);
    }

    /**
     * Runs from the base constructor before initLayout; creates only the label and divider,
     * leaving icon and textView unassigned.
     */
    @Override
    protected void initView(Context context) {
        labelView = new TextView(context);
        labelView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        labelView.setSingleLine();
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        labelView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        labelView.setTextSize(17);

        divider = new ImageView(context);
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 1)));
        divider.setBackgroundColor(Color.LTGRAY);
    }

    @Override
    protected void initLayout(Context context) {
        // No orientation is set, so LinearLayout's default horizontal applies; the label is
        // centred vertically in the 54dp row.
        sub = new LinearLayout(context);
        sub.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 54)));
        sub.setGravity(Gravity.CENTER_VERTICAL);

        sub.addView(labelView);
        addView(sub);
        addView(divider);
    }
}
