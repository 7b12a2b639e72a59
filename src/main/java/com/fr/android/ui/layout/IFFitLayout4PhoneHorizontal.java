/*
 * Phone variant that shows only full-screen-capable widgets, one per page, in a
 * CoreFitLayoutHorizontal. Its doLayout runs from the parent constructor and sizes every widget to
 * the screen minus a top band. jump2Widget and setAbsHeight forward to the paging layout.
 */
package com.fr.android.ui.layout;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.fr.android.stable.IFHelper;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.core.CoreFitLayoutHorizontal;
import com.fr.android.utils.IFWidgetFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFFitLayout4PhoneHorizontal extends IFFitLayout4Phone {
    private CoreFitLayoutHorizontal layout;
    /**
     * Height in dp taken off the screen height before widgets are sized.
     */
    private static final int YSHIFT = 35;

    public IFFitLayout4PhoneHorizontal(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID) throws JSONException {
        super(context, jsCx, parentScope, options, sessionID);
    }

    /**
     * Widgets are registered with the linkage helper and widgetList directly rather than through
     * initWidget. As a result they get no optionList entry and no value dependence, so
     * findOptionsByName and doValueDep do not see them.
     */
    @Override
    protected void doLayout(Context context, JSONObject options) throws JSONException {
        this.setBackgroundColor(INNER_COLOR);
        JSONArray itemArray = options.optJSONArray("items");
        String type = "";
        Context currentContext = getContext();
        int dw = 0;
        int dh = 0;

        if (currentContext != null) {
            DisplayMetrics display = currentContext.getResources().getDisplayMetrics();
            dh = display.heightPixels - IFHelper.dip2px(context, YSHIFT);
            dw = display.widthPixels;
        }

        for (int i = 0, len = itemArray.length(); i < len; i++) {
            JSONObject item = itemArray.optJSONObject(i);
            JSONObject options1 = optionsConverter(item);
            if (options1 == null) {
                continue;
            }

            type = options1.optString("type");

            // Items that cannot go full screen are dropped, along with hidden items and empty
            // labels.
            if (skipWidget(options1, type) || !IFWidgetFactory.canFullScreen(type)) {
                continue;
            }
            options1.put("height", dh);
            options1.put("width", dw);
            options1.put("x", 0);
            options1.put("y", 0);

            IFWidget widget = IFWidgetFactory.createWidget(context, jsCx, parentScope, options1, getSessionID());
            if (widget == null) {
                continue;
            }
            linkageHelper.addWidgetName(options1.optString("widgetName"));
            linkageHelper.addDependence(options1);
            widgetList.add(widget);

            if (!options1.optBoolean("disabled") && widget.hasEditor()) {
                // Uses the touch-based tap detection inherited from IFFitLayout4Phone.
                addOnClickEvent(widget, options1);
            }

            CoreFitLayoutHorizontal.LayoutParams params = new CoreFitLayoutHorizontal.LayoutParams(type, dw, dh);
            widget.setLayoutParams(params);
            layout.addView(widget);
        }
        reloadAllWidgetWithDefaultPara();
    }


    /**
     * This class keeps its own private layout field, separate from the parent's. Since doLayout is
     * overridden, only this instance receives the widgets.
     */
    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        if (layout == null) {
            layout = new CoreFitLayoutHorizontal(context);
        }
        return layout;
    }


    /**
     * Moves to the page at the widget's index in widgetList.
     */
    @Override
    public void jump2Widget(IFWidget widget) {
        int id = widgetList.indexOf(widget);
        layout.changePage(id);
    }

    public void setAbsHeight(int absHeight) {
        // Checked because the layout is only created once createRenderer runs.
        if(layout!=null){
            layout.setAbsHeight(absHeight);
        }

    }
}
