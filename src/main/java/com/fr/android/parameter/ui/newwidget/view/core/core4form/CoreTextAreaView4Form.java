/*
 * Lays out the same single-line edit box as CoreTextView4Form but places it inside a ScrollView
 * kept in the scrollView field. It inherits setText, which writes to the textView built here.
 * Value handling is unchanged; only the view hierarchy differs.
 */
package com.fr.android.parameter.ui.newwidget.view.core.core4form;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

public class CoreTextAreaView4Form extends CoreTextView4Form {

    private ScrollView scrollView;

    public CoreTextAreaView4Form(Context context) {
        super(context);
    }

    /**
     * Does not call super: the parent would add its own textView directly to this view, while this
     * override must create the one that lives inside the scroll view.
     */
    @Override
    protected void initViewUI(Context context) {
        // Same sizing as the parent: screen width minus 30dp, e.g. 990 pixels on a 1080-pixel
        // screen where 30dp converts to 90 pixels.
        int width = IFContextManager.getScreenWidth(getContext()) - IFHelper.dip2px(getContext(), 30);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setPadding(IFHelper.dip2px(context, 8), IFHelper.dip2px(context, 4), 0, 0);
        scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(width, IFHelper.dip2px(context, 28)));
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        // Still a single line, ellipsized, with a fixed 28dp height, so the box inside the scroll
        // view stays one line tall.
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(17);
        textView.setPadding(IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 5));
        textView.setBackgroundResource(IFResourceUtil.getDrawableId(context, "button_edit_normal"));
        scrollView.addView(textView);
        addView(scrollView);
    }
}
