/*
 * Provides the common content view for a statistics widget: a grey RelativeLayout with paging
 * counters, a loading flag and a filter-info overlay pinned to the bottom right. initWithWidget
 * picks the concrete client: a map client for charts whose mobileType is the map type, a chart
 * client for other charts, and a table client otherwise. showFilterInforView fills the overlay
 * from JSON and scales it in, and the shared runnable, posted on handler, scales it out three
 * seconds later. loadData clears isLoading and sends a non-empty "error" to error(), which, like
 * hint and requestClientChange, is empty here for subclasses to override.
 */
package com.fr.android.bi.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fr.android.bi.utils.FineBIDefines;
import com.fr.android.bi.utils.FineBIUtils;
import com.fr.android.stable.IFResourceUtil;

import java.lang.ref.SoftReference;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BIStatisticsWidgetClient extends RelativeLayout {

    public int currentPage;
    public boolean isLoading;
    public int page;
    public int maxPage;

    private TableLayout filterInforView;
    protected Animation showAnimation, hideAnimation;
    protected Handler handler = new Handler();

    /**
     * Only a soft reference, so the widget may already be collected; get() then returns null.
     */
    public SoftReference<BIStatisticsWidget> widgetRef;

    public BIStatisticsWidgetClient(Context context, BIStatisticsWidget widget) {
        super(context);
        setBackgroundColor(Color.rgb(233, 233, 233));

        this.widgetRef = new SoftReference<BIStatisticsWidget>(widget);
        // 过滤信息View
        this.filterInforView = new TableLayout(context);
        this.filterInforView.setBackgroundColor(Color.argb(180, 0, 0, 0));
        filterInforView.setPadding(FineBIUtils.convertDip2Px(10), FineBIUtils.convertDip2Px(10), FineBIUtils.convertDip2Px(10), FineBIUtils.convertDip2Px(10));
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Starting GONE makes the first showFilterInforView call take the scale-in branch.
        filterInforView.setVisibility(GONE);
        addView(this.filterInforView, rl);
        // Runs last so the paging counters start at 1 rather than the default 0.
        reset();
    }

    public static final BIStatisticsWidgetClient initWithWidget(Context context, BIStatisticsWidget widget) {
        BIStatisticsWidgetClient aClient;

        if (widget.isChart()) {
            if (widget.mobileType == FineBIDefines.MOBILE_TYPE_MAP) {
                aClient = new BIStatisticsWidgetMapViewClient(context, widget);
            } else {
                aClient = new BIStatisticsWidgetChartViewClient(context, widget);
            }
        } else {
            aClient = new BIStatisticsWidgetTableViewClient(context, widget);
        }

        return aClient;
    }

    /**
     * Brings the three 1-based paging counters back to page 1.
     */
    public void reset() {
        currentPage = 1;
        page = 1;
        maxPage = 1;
    }

    /**
     * Each entry of itemsArray must be a JSON object; it becomes one table row holding a key cell
     * and a value cell for each of its keys. Calling again while the overlay is visible rebuilds
     * the rows and restarts the three-second hide timer instead of replaying the scale-in.
     */
    public void showFilterInforView(JSONArray itemsArray) {
        filterInforView.removeAllViews();
        // 每个{}对应一行
        for (int i = 0; i < itemsArray.length(); i++) {
            JSONObject jo = itemsArray.optJSONObject(i);
            Iterator keyIter = jo.keys();
            TableRow tableRow = new TableRow(getContext());
            // 单个{}中的字符串
            while (keyIter.hasNext()) {
                String key = keyIter.next().toString();
                Object value = jo.opt(key);
                // 下面是两个textView的加入, 第一个为键名, 第二个为值
                TextView tv = new TextView(getContext());
                tv.setTextColor(IFResourceUtil.getColorId(getContext(), "fr_base_blue"));
                tv.setText(key);
                tv.setTextSize(14);
                tv.setGravity(Gravity.RIGHT);
                tableRow.addView(tv);
                TextView id = new TextView(getContext());
                id.setTextColor(Color.WHITE);
                id.setTextSize(13);
                // The leading space separates the value from the right-aligned key in the cell
                // before it.
                id.setText(" " + value.toString());
                tableRow.addView(id);
            }
            TableLayout.LayoutParams rl = new TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            filterInforView.addView(tableRow, rl);
        }

        filterInforView.bringToFront();
        // Cancelling the pending hide and any running animation first keeps an earlier timer or
        // scale-out from hiding the newly filled overlay.
        handler.removeCallbacks(runnable);
        filterInforView.clearAnimation();
        if (filterInforView.getVisibility() == VISIBLE) {
            // Already showing: only reschedule the hide, 3000 ms from now.
            handler.postDelayed(runnable, 3000);
        } else {
            filterInforView.setVisibility(VISIBLE);
            // Built once and reused. It grows the overlay from zero about its centre over 300 ms,
            // and the hide is posted only when it ends, so the overlay stays fully visible for
            // three seconds.
            if (showAnimation == null) {
                showAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                showAnimation.setInterpolator(new DecelerateInterpolator());
                showAnimation.setDuration(300);
                showAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        handler.postDelayed(runnable, 3000);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            filterInforView.startAnimation(showAnimation);
        }
    }

    /**
     * Hides the overlay by scaling it down to its centre over 300 ms and setting it GONE when that
     * ends. The GONE check skips the animation when the overlay is already hidden.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            filterInforView.clearAnimation();
            if (filterInforView.getVisibility() != GONE) {
                if (hideAnimation == null) {
                    hideAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF,
                            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    hideAnimation.setInterpolator(new DecelerateInterpolator());
                    hideAnimation.setDuration(300);
                    hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            filterInforView.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                filterInforView.startAnimation(hideAnimation);
            }
        }
    };

    public void requestClientChange() {

    }

    public void loadData(JSONObject jo) {
        isLoading = false;

        // A null response skips the error check; optString gives an empty string for a missing
        // key, so only a non-empty message reaches error().
        String errorString = jo == null ? null : jo.optString("error");
        if (errorString != null && errorString.length() > 0) {
            error(errorString);
        }
    }

    public void error(String string) {

    }

    public void hint(String string) {

    }
}
