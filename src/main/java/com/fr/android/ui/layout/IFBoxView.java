/*
 * Wraps one widget in a container with a rounded background that remembers the size it was created
 * with and whether it is the chosen box. Any layout params set on the box are copied onto the
 * widget, so when the box's height is animated the widget resizes with it. revert restores the
 * start size and clears the chosen flag. onLayout insets the widget and passes its size and chosen
 * state to setDimension.
 */
package com.fr.android.ui.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.IFWidget;

public class IFBoxView extends ViewGroup {
    private boolean onChosenState;
    private int index;
    private ValueAnimator animator;
    private IFWidget widget;
    private int widthOnStart;
    private int heightOnStart;

    public IFBoxView(Context context, IFWidget widget, int widthOnStart, int heightOnStart) {
        super(context);
        this.widthOnStart = widthOnStart;
        this.heightOnStart = heightOnStart;
        setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "corners_bg"));
        if (widget != null) {
            this.widget = widget;
            widget.setBackgroundColor(Color.GREEN);
            LayoutParams layoutParams = new LayoutParams(widthOnStart, heightOnStart);
            addView(widget, layoutParams);
        }
    }

    public int getHeightOnStart() {
        return heightOnStart;
    }

    public boolean isOnChosenState() {
        return onChosenState;
    }

    public void setOnChosenState(boolean onChosenState) {
        this.onChosenState = onChosenState;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setAnimator(ValueAnimator animator) {
        this.animator = animator;
    }

    public ValueAnimator getAnimator() {
        return animator;
    }

    public void revert() {
        this.setOnChosenState(false);
        // Restores the width and height given to the constructor, which are the box's size before
        // any animation.
        LayoutParams params = new ViewGroup.LayoutParams(widthOnStart, heightOnStart);
        this.setLayoutParams(params);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The box and its widget receive the same params object, so their sizes stay in step.
        super.setLayoutParams(params);
        if (widget != null) {
            widget.setLayoutParams(params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The box takes whatever size its parent's measure spec offers, whatever the spec mode.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (widget != null) {
            LayoutParams layoutParams = widget.getLayoutParams();
            // Example: params of 1080 × 200 place the widget at left 5, top 5, right 1050, bottom
            // 195, and the same 1050 and 195 go to setDimension.
            widget.layout(5, 5, layoutParams.width - 30, layoutParams.height - 5);
            widget.setDimension(layoutParams.width - 30, layoutParams.height - 5, onChosenState);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

}
