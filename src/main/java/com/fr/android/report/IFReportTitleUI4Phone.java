/*
 * A white phone title bar built as a FrameLayout of three stacked layers: the full-width title, a
 * full-width row holding the right-aligned submit button, and the back row, added last so it lies
 * on top and takes touches first. onMeasure pads the title to keep it clear of the back row and a
 * visible submit button. The back row holds icon, toMain, 返回 and 关闭 in that order. One click
 * listener covers the whole row, while toMain and 关闭 can take their own.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.fr.android.utils.IFContextManager;

public class IFReportTitleUI4Phone extends FrameLayout {

    private TextView title;
    private TextView close;
    private TextView back;
    private LinearLayout backLayout;
    private ImageView backIcon;
    private TextView submit;
    private ImageView toMain;

    public IFReportTitleUI4Phone(Context context) {
        super(context);
        this.setBackgroundColor(Color.WHITE);
        initTitle(context);
        initSubmit(context);
        initBack(context);
    }

    /**
     * The title keeps clear of the back row and of the submit slot while it shows: centred between
     * equal margins where it fits there, else given all the room beside them, ending before 返回.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int left = backLayout.getMeasuredWidth();
        // An INVISIBLE submit still holds its 52dp slot but counts as 0 here, and submit starts
        // INVISIBLE.
        int right = submit.getVisibility() == VISIBLE ? submit.getMeasuredWidth() : 0;
        int side = Math.max(left, right);
        // E.g. width 1080px, back row 200, visible submit 150: side is 200, so text up to 680px
        // gets 200 on both sides and stays centred; wider text gets 200 left and 150 right, and
        // the end ellipsis trims it.
        if (title.getPaint().measureText(title.getText().toString()) <= getMeasuredWidth() - 2 * side) {
            left = right = side;
        }
        // The title lays out its text during measure, so new padding needs a second pass; skipping
        // it when nothing changed keeps steady layouts to one pass.
        if (title.getPaddingLeft() != left || title.getPaddingRight() != right) {
            title.setPadding(left, 0, right, 0);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Adds a full-size vertical layer that pins a 4dp line_shadow image to the bar's bottom edge.
     */
    private void initShadow(Context context) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout shadowLayout = new LinearLayout(context);
        shadowLayout.setLayoutParams(layoutParams);
        shadowLayout.setOrientation(LinearLayout.VERTICAL);
        shadowLayout.setGravity(Gravity.BOTTOM);

        ImageView line = new ImageView(context);
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 4)));
        line.setImageResource(IFResourceUtil.getDrawableId(context, "line_shadow"));
        shadowLayout.addView(line);
        this.addView(shadowLayout);
    }

    private void initTitle(Context context) {
        title = new TextView(context);
        title.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
        title.setGravity(Gravity.CENTER);
        // One line with an end ellipsis, so text too long for the room left by the padding is cut
        // rather than wrapped.
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);

        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        title.setTextSize(18);
        this.addView(title);
    }

    private void initSubmit(Context context) {
        // The row fills the width so its right gravity pins submit to the bar's right edge.
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // 提交按钮
        submit = new TextView(context);
        submit.setLayoutParams(new FrameLayout.LayoutParams(IFHelper.dip2px(context, 52), IFHelper.dip2px(context, 50)));
        submit.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        submit.setTextSize(17);
        submit.setGravity(Gravity.CENTER);
        submit.setText("提交");
        submit.setClickable(true);
        // Shown by showSubmit or setCustomSubmitButton; INVISIBLE keeps its slot, whereas
        // hideSubmit uses GONE.
        submit.setVisibility(View.INVISIBLE);
        layout.addView(submit);
        this.addView(layout);
    }

    private void initBack(Context context) {
        backLayout = new LinearLayout(context);
        backLayout.setOrientation(LinearLayout.HORIZONTAL);
        backLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        backLayout.setGravity(Gravity.CENTER_VERTICAL);
        this.addView(backLayout);

        backIcon = new ImageView(context);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(IFHelper.dip2px(context, 25), IFHelper.dip2px(context, 40));
        backIcon.setPadding(IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 9), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 9));
        backIcon.setLayoutParams(ll);
        backLayout.setGravity(Gravity.CENTER_VERTICAL);
        backIcon.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));

        backLayout.addView(backIcon);

        // Stays GONE until activeToMain; until it gets a click listener it is not clickable, so
        // taps on it fall through to the row's back listener.
        toMain = new ImageView(context);
        ll = new LinearLayout.LayoutParams(IFHelper.dip2px(context, 50), IFHelper.dip2px(context, 40));
        toMain.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
        toMain.setLayoutParams(ll);
        toMain.setImageResource(IFResourceUtil.getDrawableId(context, "icon_contents_normal"));
        toMain.setVisibility(GONE);
        backLayout.addView(toMain);

        back = new TextView(context);
        back.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        back.setTextSize(17);
        back.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        back.setGravity(Gravity.CENTER_VERTICAL);
        back.setText("返回");
        backLayout.addView(back);
        initCloseButton();
        backLayout.addView(close);

        // Default back action; the context must be an Activity or the cast throws on click.
        // setOnBackListener replaces it.
        setOnBackListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    private void initCloseButton() {
        close = new TextView(getContext());
        close.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        close.setTextSize(17);
        close.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        close.setGravity(Gravity.CENTER_VERTICAL);
        close.setPadding(IFHelper.dip2px(getContext(), 5), 0, 0, 0);
        close.setText("关闭");
        close.setVisibility(View.GONE);

        // Because 关闭 has its own listener, a tap on it runs this instead of the row's back action.
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IFContextManager.cleanDrilledActivity();
            }
        });
    }

    public void setTitleText(String text) {
        title.setText(text);
        // the title's room depends on its text (onMeasure); a fixed-size TextView would not ask
        requestLayout();
    }

    public void hideSubmit() {
        this.submit.setVisibility(View.GONE);
    }

    public void showClose() {
        if(close != null) {
            this.close.setVisibility(VISIBLE);
        }
    }

    public void showSubmit() {
        this.submit.setVisibility(View.VISIBLE);
    }

    public void setOnSubmitListener(OnClickListener listener) {
        this.submit.setOnClickListener(listener);
    }

    public void setCustomSubmitButton(String text) {
        this.submit.setText(text);
        this.submit.setVisibility(View.VISIBLE);
    }

    public void setOnBackListener(OnClickListener listener) {

        backLayout.setOnClickListener(listener);
    }

    /**
     * Only the icon and text go; the row keeps its listener, and toMain or 关闭 stay shown if they
     * were.
     */
    public void hideBack() {
        backIcon.setVisibility(GONE);
        back.setVisibility(GONE);
    }

    public void activeToMain() {
        toMain.setVisibility(VISIBLE);
    }

    public void setOnToMainClickListener(OnClickListener listener) {
        toMain.setOnClickListener(listener);
    }
}
