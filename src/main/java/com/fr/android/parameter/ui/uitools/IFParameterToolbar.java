/*
 * Builds a white vertical toolbar: a 44dp bar holding a left "返回" text, a centered title that
 * starts empty and a right "查询" text, with a shadow strip below. initLayout creates the bar and
 * three containers. initButton must run after it, because it fills those containers and attaches
 * them. The containers are stacked in one FrameLayout and each covers the whole bar; their
 * gravities place the texts at the left, center and right. Callers set the texts, listeners,
 * background and shadow style, and doOk lets code trigger the query action as if it were tapped.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFParameterToolbar extends LinearLayout {
    private FrameLayout titleBar;
    private LinearLayout cancelButton;
    private LinearLayout okButton;

    public TextView cancel;
    public TextView title;
    public TextView ok;
    private ImageView line;
    private LinearLayout titleText;

    public IFParameterToolbar(Context context) {
        super(context);
        this.setBackgroundColor(Color.WHITE);
        initLayout(context);
        initButton(context);
    }

    private void initLayout(Context context) {
        // The toolbar sets its own params: full width, with a wrapped height equal to the bar plus
        // the strip below it.
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        setOrientation(LinearLayout.VERTICAL);
        titleBar = new FrameLayout(context);
        titleBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 44)));

        cancelButton = new LinearLayout(context);
        // All three containers fill the bar, and only their gravity separates the texts. A long
        // title can therefore extend under the side texts.
        cancelButton.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cancelButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        titleText = new LinearLayout(context);
        titleText.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleText.setGravity(Gravity.CENTER);

        okButton = new LinearLayout(context);
        okButton.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        okButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

    }

    private void initButton(Context context) {
        //返回
        cancel = new TextView(context);
        cancel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        cancel.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        cancel.setText("返回");
        cancel.setTextSize(17);
        cancel.setPadding(IFHelper.dip2px(context, 15), 0, 0, 0);
        cancel.setGravity(Gravity.CENTER_VERTICAL);
        //直接显示title
        title = new TextView(context);
        title.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        title.setTextSize(18);
        title.setText("");
        title.setGravity(Gravity.CENTER);
        title.setClickable(false);
        //查询
        ok = new TextView(context);
        ok.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        ok.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        ok.setText("查询");
        ok.setTextSize(17);
        ok.setPadding(0, 0, IFHelper.dip2px(context, 15), 0);
        ok.setGravity(Gravity.CENTER_VERTICAL);
        //阴影
        line = new ImageView(context);
        line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 4)));
        line.setBackgroundResource(IFResourceUtil.getDrawableId(context, "line_shadow"));

        cancelButton.addView(cancel);
        titleText.addView(title);
        okButton.addView(ok);

        // The title layer is added first, so it lies lowest. FrameLayout offers touches to later
        // children first, and because the containers are not clickable, a tap outside a text falls
        // through to the layers beneath.
        titleBar.addView(titleText);
        titleBar.addView(cancelButton);
        titleBar.addView(okButton);

        this.addView(titleBar);
        this.addView(line);

    }

    /**
     * true swaps the shadow for a 1dp gray line. false restores the 4dp "line_shadow" drawable
     * that initButton set.
     */
    public void setNoshadow(boolean flag) {
        if (flag) {
            line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(this.getContext(), 1)));
            line.setBackgroundColor(Color.GRAY);
        } else {
            line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(this.getContext(), 4)));
            line.setBackgroundResource(IFResourceUtil.getDrawableId(this.getContext(), "line_shadow"));
        }
    }

    /**
     * Only the cancel label changes; any listener already attached stays in place.
     */
    public void setCancelButton(String name) {
        cancel.setText(name);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setOnOkListener(OnClickListener onOk) {
        this.ok.setOnClickListener(onOk);
    }

    public void setOnCancelListener(OnClickListener onCancel) {
        this.cancel.setOnClickListener(onCancel);
    }

    /**
     * Passing true removes the toolbar from layout with GONE; false shows it again.
     */
    public void hide(boolean show) {
        if (show) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the white background set in the constructor.
     */
    public void setToolbarBackground(int color) {
        this.setBackgroundColor(color);
    }

    /**
     * performClick runs the listener installed by setOnOkListener, so a query can be started from
     * code; if none is set, no listener runs.
     */
    public void doOk() {
        ok.performClick();
    }
}
