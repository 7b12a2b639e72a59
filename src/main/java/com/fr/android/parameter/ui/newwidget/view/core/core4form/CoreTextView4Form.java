/*
 * Displays a form value as a single-line, edit-style box. initViewUI builds a TextView sized from
 * the screen width, and setText stores the value through the base class before copying it into
 * that view. Subclasses reassign the protected textView with their own layout (text area) or reuse
 * it to show a masked value (password).
 */
package com.fr.android.parameter.ui.newwidget.view.core.core4form;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

public class CoreTextView4Form extends BaseCoreView4Form {

    protected TextView textView;

    public CoreTextView4Form(Context context) {
        super(context);
    }

    @Override
    protected void initViewUI(Context context) {
        // Screen width less 30dp; e.g. on a 1080-pixel screen where 30dp converts to 90 pixels,
        // the box is 990 pixels wide whatever the parent's width.
        int width = IFContextManager.getScreenWidth(getContext()) - IFHelper.dip2px(getContext(), 30);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setPadding(IFHelper.dip2px(context, 8), IFHelper.dip2px(context, 4), 0, 0);
        textView = new TextView(context);
        // Fixed 28dp height, matching one line of 17sp text plus the 5dp padding set below.
        textView.setLayoutParams(new LinearLayout.LayoutParams(width, IFHelper.dip2px(context, 28)));
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        // Text longer than the box width is cut and ends with an ellipsis rather than wrapping to
        // a second line.
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(17);
        textView.setPadding(IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 5));
        textView.setBackgroundResource(IFResourceUtil.getDrawableId(context, "button_edit_normal"));
        addView(textView);
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        textView.setText(text);
    }
}
