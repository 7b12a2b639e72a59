/*
 * Shows a form text value as a scrollable, bordered text block sized by its expected line count
 * and font size. The constructor and createRenderer both call initTextLine to store lines and
 * fontsRatio, and getWidgetMinimumHeight turns these into the pixel height that createRenderer
 * gives the bordered box. The view tree root > sub > scrollView > textView is built once. Every
 * later getter, setter, reset and click hookup reads or writes textView, so createRenderer must
 * have run before them.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFTextArea extends IFWidget {

    /**
     * Outer container. Once it is non-null the view tree has been built, and later createRenderer
     * calls return it unchanged.
     */
    private LinearLayout root;
    private LinearLayout sub;
    private String widgetName;

    private ScrollView scrollView;
    private TextView textView;

    private int lines = 0;
    private float fontsRatio = 1f;
    private static final int MAX_LINE = 10;

    public IFTextArea(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject dataPacketJO, String sessionId) {
        super(context, cx, scope, dataPacketJO, sessionId);
        initTextLine(context, dataPacketJO);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context mContext, JSONObject dataPacketJO) {
        // Refreshes lines and fontsRatio before getWidgetMinimumHeight reads them below, so the
        // height does not depend on the constructor's call having already set them.
        initTextLine(context, dataPacketJO);
        if (root == null) {
            widgetName = dataPacketJO.optString("widgetName");
            root = new LinearLayout(context);
            int paddingX = IFHelper.dip2px(context, 8);
            int paddingY = IFHelper.dip2px(context, 4);
            if (!IFContextManager.isPad()) {
                // On phones the right padding is three times the left, for example 8dp on the left
                // and 24dp on the right. Pads get no padding here, but paddingY is still
                // subtracted from the box height below.
                root.setPadding(paddingX, paddingY, paddingX * 3, paddingY);
            }

            sub = new LinearLayout(context);
            int height = getWidgetMinimumHeight();
            // A zero height covers both ten or more lines and zero lines, since
            // getWidgetMinimumHeight also returns 0 when lines is 0. In either case the box is
            // fixed at 300dp less 8dp of padding, and longer text scrolls.
            if (height == 0) {
                //10行高度以上滚动显示
                sub.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 300) - paddingY * 2));
            } else {
                // Subtracts the top and bottom padding, so a 40dp height leaves a 32dp box.
                sub.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height - paddingY * 2));
            }

            sub.setBackgroundResource(IFResourceUtil.getDrawableId(context, "button_edit_normal"));

            scrollView = new ScrollView(context);
            scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            textView = new TextView(context);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setTextSize(dataPacketJO.optInt("fontsize", 17));
            textView.setHint(dataPacketJO.optString("watermark"));

            if (dataPacketJO.optBoolean("verticalcenter", false)) {
                textView.setGravity(Gravity.CENTER_VERTICAL | IFUIHelper.getTextAlign(dataPacketJO));
            } else {
                textView.setGravity(IFUIHelper.getTextAlign(dataPacketJO));
            }

            String tv = dataPacketJO.optString("value");
            textView.setText(tv);
            if (IFStringUtils.isEmpty(tv)) {//高度为40，计算出来可能会高，
                textView.setHeight(IFHelper.dip2px(getContext(), 40));
            }
            scrollView.addView(textView);
            sub.addView(scrollView);
            root.addView(sub);

        }
        return root;
    }

    @Override
    public String getWidgetName() {
        return widgetName;
    }

    private void initTextLine(Context context, JSONObject dataPacketJO) {
        lines = IFUIHelper.getLineCount(context, dataPacketJO);
        // Fontsize 17 is the base size, so both 17 and a missing fontsize give a ratio of 1, and
        // 34 gives 2.
        fontsRatio = ((float) dataPacketJO.optInt("fontsize", 17)) / 17f;
    }

    @Override
    public void reset() {
        textView.setText("");
    }

    @Override
    public void setText(String text) {
        setNeedRefresh(true);
        textView.setText(text);
    }

    @Override
    public void setValue(String value) {
        setNeedRefresh(true);
        textView.setText(value);
    }

    @Override
    public String getValue() {
        return String.valueOf(textView.getText());
    }

    @Override
    public String getText() {
        return String.valueOf(textView.getText());
    }

    @Override
    public void setVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the widget's space in the layout. This acts on the
        // widget itself, not on textView.
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isVisible() {
      return getVisibility() == View.VISIBLE;
    }

    @Override
    public void setEnable(boolean enable) {
        this.setEnabled(enable);
        // Disabling also greys the text with the light colour, and enabling restores the dark
        // colour.
        if (!enable) {
            textView.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        } else {
            textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        }
    }

    @Override
    public int getWidgetMinimumHeight() {
        int defaultHeight = IFHelper.dip2px(getContext(), 40);
        // Example: 3 lines at fontsize 34 give ratio 2, so the result is 40dp × 2 × 3 = 240dp in
        // pixels. At fontsize 17 the same 3 lines give 120dp. From MAX_LINE lines upward the
        // result is 0, which makes createRenderer use its fixed scrolling height.
        return lines >= MAX_LINE ? 0 : (int) (defaultHeight * fontsRatio * lines);
    }

    @Override
    public boolean isEnable() {
        return this.isEnabled();
    }

    @Override
    public boolean hasEditor() {
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Clicks are routed to the inner textView, not to the widget.
        textView.setOnClickListener(listener);
    }
}
