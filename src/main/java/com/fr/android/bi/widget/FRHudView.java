/*
 * Container that inflates the "hud_view" layout to fill itself and attaches or detaches itself on
 * a parent ViewGroup passed in by the caller.
 */
package com.fr.android.bi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.stable.IFResourceUtil;

public class FRHudView extends LinearLayout {

    public FRHudView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FRHudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FRHudView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflated with no root, so the layout params are set explicitly below.
        View view = LayoutInflater.from(context).inflate(IFResourceUtil.getLayoutId(context, "hud_view"), null);
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        this.setLayoutParams(lp);
        this.addView(view);
    }

    public void show(ViewGroup view) {
        // Adds only when unattached, because addView rejects a child that already has a parent.
        if(this.getParent() == null) {
            view.addView(this);
        }
    }

    public void hide(ViewGroup view) {
        view.removeView(this);
    }
}
