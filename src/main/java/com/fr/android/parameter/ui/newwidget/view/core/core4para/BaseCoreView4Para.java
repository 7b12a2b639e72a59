/*
 * Builds a parameter row: a vertical LinearLayout holding a 54dp horizontal row, then a 1dp
 * light-grey divider. The row holds an icon, then a label above a smaller value line. The
 * constructor calls initView to create the child views, then initLayout to assemble them, and
 * subclasses override either hook to change the row. The setters record label, text and value in
 * inherited fields; label and text are also pushed into their TextViews.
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

import com.fr.android.parameter.ui.newwidget.view.core.BaseCoreView;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class BaseCoreView4Para extends BaseCoreView {

    protected ImageView icon;
    protected TextView labelView;
    protected TextView textView;
    protected ImageView divider;

    /**
     * sub is the 54dp horizontal row; textLayout stacks the label above the value line inside it.
     */
    protected LinearLayout sub;
    protected LinearLayout textLayout;

    public BaseCoreView4Para(Context context) {
        super(context);
        // Vertical so the row and the divider below it stack top to bottom.
        this.setOrientation(LinearLayout.VERTICAL);
        // initView must run before initLayout, because initLayout adds the views it creates; both
        // run inside the constructor, so overrides execute before any subclass field initializers.
        initView(context);
        initLayout(context);
    }

    protected void initView(Context context) {
        icon = new ImageView(context);
        // 52dp wide with 15dp side padding, leaving 22dp for the drawable itself.
        icon.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 52), ViewGroup.LayoutParams.WRAP_CONTENT));
        icon.setPadding(IFHelper.dip2px(context, 15), 0, IFHelper.dip2px(context, 15), 0);
        icon.setImageResource(IFResourceUtil.getDrawableId(context, "icon_text_normal"));

        labelView = new TextView(context);
        labelView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        labelView.setSingleLine();
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        labelView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        labelView.setTextSize(17);

        textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        // The 11sp value line sits under the 17sp label and is ellipsized the same way.
        textView.setTextSize(11);

        divider = new ImageView(context);
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 1)));
        divider.setBackgroundColor(Color.LTGRAY);
    }

    protected void initLayout(Context context) {
        sub = new LinearLayout(context);
        sub.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 54)));
        sub.setOrientation(LinearLayout.HORIZONTAL);
        sub.setGravity(Gravity.CENTER_VERTICAL);

        textLayout = new LinearLayout(context);
        // Fills the row after the icon; its vertical gravity centres the label and value pair in
        // the 54dp height.
        textLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setGravity(Gravity.CENTER_VERTICAL);
        textLayout.addView(labelView);
        textLayout.addView(textView);

        sub.addView(icon);
        sub.addView(textLayout);

        addView(sub);
        addView(divider);
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
        this.labelView.setText(label);
    }

    @Override
    public void setText(String text) {
        this.text = text;
        this.textView.setText(text);
    }

    /**
     * value is only stored, never shown.
     */
    @Override
    public void setValue(String value) {
        this.value = value;
    }
}
