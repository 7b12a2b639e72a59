/*
 * Builds a white horizontal toolbar with three icons (filter, collect, share) that share the width
 * equally. Callers attach a click listener to each icon and adjust them through the IFToolBar
 * methods. The constructor sets padding, orientation and gravity first, then initButton adds the
 * icons from left to right.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFToolbarCenter extends LinearLayout implements IFToolBar {

    private ImageView filter;
    private ImageView collect;
    private ImageView share;

    public IFToolbarCenter(Context context) {
        super(context);
        this.setBackgroundColor(Color.WHITE);
        // 12dp of padding above and below sets the vertical margin; each icon fills the height
        // that remains.
        this.setPadding(0, IFHelper.dip2px(this.getContext(), 12), 0, IFHelper.dip2px(this.getContext(), 12));
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        initButton(context);
    }

    private void initButton(Context context) {
        LayoutParams params;

        filter = new ImageView(context);
        // With wrap_content width and weight 1, any width left after the icons' own widths is
        // split equally among the three, so they spread across the bar.
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
        filter.setLayoutParams(params);
        // Icon drawables are looked up by resource name at runtime.
        int id_filter = IFResourceUtil.getDrawableId(context, "icon_screen_normal");
        filter.setImageResource(id_filter);
        this.addView(filter);

        collect = new ImageView(context);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
        collect.setLayoutParams(params);
        int id_collect = IFResourceUtil.getDrawableId(context, "icon_collect_normal");
        collect.setImageResource(id_collect);
        this.addView(collect);

        share = new ImageView(context);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
        share.setLayoutParams(params);
        int id_share = IFResourceUtil.getDrawableId(context, "icon_at_normal");
        share.setImageResource(id_share);
        this.addView(share);
    }

    public void setOnFilterListener(OnClickListener onFilterListener) {
        this.filter.setOnClickListener(onFilterListener);
    }

    public void setOnCollectListener(OnClickListener onCollectListener) {
        this.collect.setOnClickListener(onCollectListener);
    }

    public void setOnShareListener(OnClickListener onShareListener) {
        this.share.setOnClickListener(onShareListener);
    }

    @Override
    public void setCollectIcon(int resid) {
        // Swaps only the collect image for the given drawable id; its listener is kept.
        collect.setImageResource(resid);
    }

    @Override
    public void hideFilter(boolean show) {
        // true hides the filter with GONE, so the remaining weighted icons share its space.
        if (show) {
            this.filter.setVisibility(GONE);
        } else {
            this.filter.setVisibility(VISIBLE);
        }
    }

    @Override
    public void hideCollect() {
        // Acts only on a visible icon. A collect icon that is already INVISIBLE stays INVISIBLE
        // and does not become GONE.
        if (this.collect != null && this.collect.getVisibility() == VISIBLE) {
            this.collect.setVisibility(GONE);
        }
    }

    @Override
    public void hideSubmit() {

    }

}
