/*
 * Stacks form widgets vertically in a scrolling CoreAutoLayout for phone screens. Each widget is
 * wrapped in an IFBoxView as wide as the screen and as tall as the widget's minimum height, or 200
 * px when that is 0. Tapping a box calls doActive, which shrinks the current box back to its start
 * size and runs the tapped box's animator, growing its height over one second. When the animation
 * ends the box becomes the current selection, its height is stored in the core layout and the
 * scroll view moves to it. createRenderer must have built scrollView and layout before addItems
 * runs, since both are used directly.
 */
package com.fr.android.ui.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.fr.android.stable.IFHelper;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.core.CoreAutoLayout;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFWidgetFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFAutoLayout4Phone extends IFLayout implements ViewTreeObserver.OnScrollChangedListener {
    private CoreAutoLayout layout;
    private IFBoxView currentSelectedBoxView;
    private static final int HEIGHT = 200;
    private static final long ANIMATION_TIME = 1000;
    private ScrollView scrollView;

    public IFAutoLayout4Phone(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID) throws JSONException {
        super(context, jsCx, parentScope, options, sessionID);
        this.setSessionID(sessionID);

        addItems(context, options);
    }

    private void addItems(Context context, JSONObject options) throws JSONException {
        JSONArray formItem = options.optJSONArray("items");
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        final int screenHeight = dm.heightPixels;
        final int screenWidth = dm.widthPixels;
        // Both coefficients scale the screen height: uncoff sets the height written into each
        // widget spec, and coff sets the height a box grows to when chosen.
        final float coff = IFContextManager.coefficient();
        final float uncoff = IFContextManager.uncoefficient();
        for (int index = 0; index < formItem.length(); index++) {
            // Entries that wrap their widget in an "items" array are unwrapped to its first
            // element; an empty wrapper yields null and the entry is skipped.
            JSONObject value = optionsConverter(formItem.optJSONObject(index));
            if (value == null) {
                continue;
            }
            int width = screenWidth;
            int height = HEIGHT;
            IFHelper.dip2px(context, 40);
            value.optString("type");
            // Every widget spec is overwritten with the full screen width, origin 0,0 and a height
            // derived from the screen before the factory builds the widget.
            value.put("height", screenHeight * uncoff);
            value.put("width", width);
            value.put("x", 0);
            value.put("y", 0);
            IFWidget widget = IFWidgetFactory.createWidget(context, jsCx, parentScope, value, getSessionID());
            if (widget != null) {
                // A minimum height of 0 means none is set, so the box keeps the 200 px default.
                height = widget.getWidgetMinimumHeight() != 0 ? widget.getWidgetMinimumHeight() : height;
                final IFBoxView boxView = new IFBoxView(context, widget, width, height);
                boxView.setIndex(index);
                // The animator runs from the box's start height to coff times the screen height
                // and is kept on the box so that doActive can start it later.
                ValueAnimator animator = ValueAnimator.ofInt(height, (int) (screenHeight * coff));
                boxView.setAnimator(animator);
                animator.setDuration(ANIMATION_TIME);
                // Linear interpolation truncated to an int: start 200 and end 1000 give 600 at
                // fraction 0.5.
                animator.setEvaluator(new TypeEvaluator<Integer>() {
                    @Override
                    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                        return (int) (startValue + fraction * (endValue - startValue));
                    }
                });
                initAnima(animator, boxView, formItem, width);
                boxView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doActive(boxView);
                    }
                });
                // Boxes are added in item order, which matches the index stored by setIndex and
                // later passed to setHeightAt and getScrollY.
                layout.addView(boxView, new ViewGroup.LayoutParams(screenWidth, height));
            }
        }
    }

    /**
     * Wires the animation for one box. Each update replaces the box's layout params with the fixed
     * width and the animated height, then requests a new layout. The end handler marks the box
     * chosen, records its final height in the core layout and scrolls to it. The last box scrolls
     * to the bottom with fullScroll; any other box scrolls to the offset the core layout reports
     * for its index.
     */
    private void initAnima(ValueAnimator animator, final IFBoxView boxView, final JSONArray formItem, final int width) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // currentSelectedBoxView changes only here, so a box whose animation has not
                // finished is not yet the current one.
                currentSelectedBoxView = boxView;
                boxView.setOnChosenState(true);
                layout.setHeightAt(boxView.getIndex(), boxView.getLayoutParams().height);
                layout.requestLayout();
                if (boxView.getIndex() == formItem.length() - 1) {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                } else {
                    scrollView.scrollTo(0, layout.getScrollY(boxView.getIndex()));
                }
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentValue = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, currentValue);
                boxView.setLayoutParams(params);
                layout.requestLayout();
            }
        });
    }

    /**
     * Nothing happens when the tapped box is already current; otherwise the current box is
     * reverted to its start size before the tapped one starts growing.
     */
    public void doActive(IFBoxView boxView) {
        if (currentSelectedBoxView != boxView) {
            if (currentSelectedBoxView != null) {
                currentSelectedBoxView.revert();
            }
            boxView.getAnimator().start();
        }
    }

    private JSONObject optionsConverter(JSONObject object) {
        JSONArray items = object.optJSONArray("items");
        return items != null ? items.optJSONObject(0) : object;
    }

    @Override

    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        // The scroll view and its content are built once. fillViewport lets the core layout
        // stretch to the viewport height when its content is shorter.
        if (scrollView == null) {
            scrollView = new ScrollView(context);
            scrollView.getViewTreeObserver().addOnScrollChangedListener(this);
            ViewGroup.LayoutParams gridPara = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            scrollView.setFillViewport(true);
            layout = new CoreAutoLayout(context, 10, 10);
            layout.setLayoutParams(gridPara);
            layout.setContainer(this);
            scrollView.addView(layout);
        }

        return scrollView;
    }

    @Override
    public void onScrollChanged() {

    }
}
