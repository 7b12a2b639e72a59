/*
 * Stacks parameter widgets vertically for phone screens in a CoreFitLayout, each at full screen
 * width with a fixed or minimum height. The constructor adjusts the item sequence, prepares the
 * lists and helpers, then runs doLayout. doLayout skips hidden items and empty labels, creates and
 * registers widgets, picks backgrounds and finally sets an end state for a single child or
 * landscape. Taps are detected from raw touch events, and linkage from a widget or chart also asks
 * the handler to show notification bubbles.
 */
package com.fr.android.ui.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.data.IFWidgetLinkHandler;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.core.CoreFitLayout;
import com.fr.android.utils.IFJSONHelper;
import com.fr.android.utils.IFLinkageHelper;
import com.fr.android.utils.IFValueDependenceHelper;
import com.fr.android.utils.IFWidgetFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFFitLayout4Phone extends IFFitLayout {
    private CoreFitLayout layout;

    public IFFitLayout4Phone(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID) throws JSONException {
        super(context, jsCx, parentScope, options, sessionID);
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        this.sessionID = sessionID;
        // Runs before any widget is built, so doLayout walks the items in their adjusted order.
        IFJSONHelper.adjustSeq(options);
        widgetList = new ArrayList<IFWidget>();
        optionList = new ArrayList<JSONObject>();
        linkageHelper = new IFLinkageHelper(widgetList);
        valueDependenceHelper = new IFValueDependenceHelper();
        IFLinkageHelper.setFormLayout(this);
        doLayout(context, options);
    }

    /**
     * The horizontal subclass overrides this; because this constructor calls it, the override runs
     * before that subclass's constructor body.
     */
    protected void doLayout(Context context, JSONObject options) throws JSONException {
        this.setBackgroundColor(INNER_COLOR);
        JSONArray itemArray = options.optJSONArray("items");

        linkageHelper.clearList();
        String type = "";
        String addedType = "";
        Context currentContext = getContext();
        int dw = 0;
        int dh = 0;
        if (currentContext != null) {
            DisplayMetrics display = currentContext.getResources().getDisplayMetrics();
            dh = display.heightPixels;
            dw = display.widthPixels;
        }
        for (int i = 0, len = itemArray.length(); i < len; i++) {
            JSONObject item = itemArray.optJSONObject(i);
            JSONObject options1 = optionsConverter(item);
            if (options1 == null) {
                continue;
            }

            // Default cell height of 300 dp, replaced below by the widget's minimum height when it
            // reports a nonzero one.
            int height = IFHelper.dip2px(context, 300);

            // type holds the current item's type; addedType keeps the type of the last widget
            // added, and setLayoutEndState uses it.
            type = options1.optString("type");

            if (skipWidget(options1, type)) {
                continue;
            }
            // The widget is built as if it filled the screen; the cell size actually used comes
            // from the LayoutParams.
            options1.put("height", dh);
            options1.put("width", dw);
            options1.put("x", 0);
            options1.put("y", 0);
            IFWidget widget = IFWidgetFactory.createWidget(context, jsCx, parentScope, options1, getSessionID());
            if (widget == null) {
                continue;
            }
            widget.setInitAttribute();
            IFLogger.info(options1.toString());
            initWidget(widget, options1);

            if (widget.getWidgetMinimumHeight() != 0) {
                height = widget.getWidgetMinimumHeight();
            }
            CoreFitLayout.LayoutParams params = new CoreFitLayout.LayoutParams(type, dw, height);
            widget.setLayoutParams(params);
            // Single items, editors and plain widgets get a white background, and a
            // full-screen-capable one also selects the first child. All others get the rounded
            // background and a 5 px gap, and a white background only when the widget asks for it.
            if (itemArray.length() <= 1 || widget.hasEditor() || widget.isPlain()) {
                if (IFWidgetFactory.canFullScreen(type)) {
                    layout.changeChosenID(0);
                }
                widget.setBackgroundColor(Color.WHITE);
            } else {
                widget.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "corners_bg"));
                widget.setGap(5, 5);
                if (widget.needsWhiteBackground()) {
                    widget.setBackgroundColor(Color.WHITE);
                }
            }

            layout.addView(widget);
            addedType = type;

        }
        reloadAllWidgetWithDefaultPara();
        setLayoutEndState(layout, addedType, dw, dh);
    }

    /**
     * With exactly one child, its height becomes (dh - 80 dp) / 2. On a 1920 px screen at density
     * 3 that is (1920 - 240) / 2 = 840.
     */
    private void setLayoutEndState(CoreFitLayout layout, String type, int dw, int dh) {
        if (layout.getChildCount() == 1) {
            layout.getChildAt(0).setLayoutParams(new CoreFitLayout.LayoutParams(type, dw, (dh - IFHelper.dip2px(context, 80)) / 2));
        }
        // 横屏时切换到第一个单元
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layout.changeChosenID(0);
        }
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        // Created lazily and reused, so doLayout and jump2Widget act on the same container.
        if (layout == null) {
            layout = new CoreFitLayout(context);
        }
        return layout;
    }

    /**
     * Unlike the pad variant, returns the first inner item as it is, without copying the outer
     * geometry, and null when that item is missing.
     */
    protected JSONObject optionsConverter(JSONObject jsonObject) {
        JSONArray items = jsonObject.optJSONArray("items");
        if (items != null) {
            jsonObject = items.optJSONObject(0);
        }
        return jsonObject;
    }

    /**
     * True for invisible items and for labels whose value text is empty.
     */
    protected boolean skipWidget(JSONObject options, String type) {
        return options.optBoolean("invisible", false)
                || (IFComparatorUtils.equals(type, "label") && IFStringUtils.isEmpty(options.optString("value")));
    }

    /**
     * Same index-based linkage as on tablets, plus a notification bubble on each refreshed widget.
     */
    @Override
    public void doLinkage(int index, String value, String realValue) {
        if (linkageHelper.generateLinkage(index)) {
            ArrayList<IFWidget> widList = linkageHelper.getLinkedWidget();

            String parameterName = linkageHelper.getWidgetName(index);
            Map<String, String> paraMap = new HashMap<String, String>();

            paraMap.put(parameterName, realValue);
            linkHandler.doRefreshLinkedWidget(paraMap, widList);
            linkHandler.doMakeNotificationBubble(widList);
        }
    }

    @Override
    public void addOnClickEvent(final IFWidget widget, final JSONObject finalValue) {
        // Replaces the base click listener with a touch listener. ACTION_DOWN is consumed so the
        // rest of the gesture arrives. On ACTION_UP the editor opens only if the press lasted
        // under DOWN_TIME: a 150 ms press opens it and a 250 ms press does not. Every event except
        // ACTION_DOWN also goes to the view's own onTouchEvent, whose result is returned.
        widget.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                } else {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        long duration = event.getEventTime() - event.getDownTime();
                        if (duration < DOWN_TIME) {
                            clickOperation(widget, finalValue);
                        }
                    }
                    return v.onTouchEvent(event);
                }
                return true;
            }
        });
    }

    private float downX;
    private float downY;
    /**
     * Longest press, in milliseconds, still treated as a tap.
     */
    public static final int DOWN_TIME = 200;


    @Override
    public void doLinkage4Chart(int index) {
        //决定哪些控件之间是联动的
        if (linkageHelper.generateLinkage4Chart(index)) {
            //刷新这次联动所波及的单元
            linkHandler.doChangeLinkedWidget(linkageHelper.getLinkedWidget());
            linkHandler.doMakeNotificationBubble(linkageHelper.getLinkedWidget());
        }
    }

    @Override
    public void setHandler(IFWidgetLinkHandler handler) {
        linkHandler = handler;
    }

    /**
     * The widget's index in widgetList doubles as its child index, since each widget that reaches
     * initWidget is added to the layout in the same pass.
     */
    @Override
    public void jump2Widget(IFWidget widget) {
        int id = widgetList.indexOf(widget);
        layout.changeChosenID(id);
    }
}
