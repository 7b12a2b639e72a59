/*
 * Shows a form value as a button-styled box. It reuses the textView field and setText of
 * CoreLabelView4Form, which stores the value and copies it into textView. It swaps in its own
 * layout, with a button background and no ScrollView.
 */
package com.fr.android.parameter.ui.newwidget.view.core.core4form;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

public class CoreButtonView4Form extends CoreLabelView4Form {
    public CoreButtonView4Form(Context context) {
        super(context);
    }

    /**
     * Replaces the label layout rather than extending it, because calling super would also build a
     * ScrollView holding a second TextView; here textView is added straight to this view.
     */
    @Override
    protected void initViewUI(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setPadding(IFHelper.dip2px(context, 8), IFHelper.dip2px(context, 4), 0, 0);
        textView = new TextView(context);
        // On a pad the box grows with its text; elsewhere it is fixed at 28dp tall.
        if (IFContextManager.isPad()) {
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 28)));
        }
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        textView.setTextSize(17);
        textView.setPadding(IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 5));
        textView.setBackgroundResource(IFResourceUtil.getDrawableId(context, "button_searchs_normal"));
        addView(textView);
    }
}
