/*
 * Lays out parameter widgets for tablet screens by scaling each item's designed position and size
 * to the display and placing it absolutely in a CoreFitLayout4Pad. The constructor sets up the
 * lists and helpers, then runs doLayout. doLayout unwraps each item, creates its widget, registers
 * it through initWidget, adds it to the layout and finally loads default parameters. Linkage,
 * whether from a widget index or from a chart, goes to the handler given by setHandler.
 */
package com.fr.android.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;

import com.fr.android.parameter.data.IFWidgetLinkHandler;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.core.CoreFitLayout4Pad;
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

public class IFFitLayout4Pad extends IFFitLayout {
    private CoreFitLayout4Pad layout;

    public IFFitLayout4Pad(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID) throws JSONException {
        super(context, jsCx, parentScope, options, sessionID);
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        // These fields are assigned here rather than in the base class, and doLayout uses all of
        // them, so they must be set before it runs.
        this.sessionID = sessionID;
        widgetList = new ArrayList<IFWidget>();
        optionList = new ArrayList<JSONObject>();
        linkageHelper = new IFLinkageHelper(widgetList);
        valueDependenceHelper = new IFValueDependenceHelper();
        IFLinkageHelper.setFormLayout(this);
        doLayout(context, options);
    }

    private void doLayout(Context context, JSONObject options) throws JSONException {
        this.setBackgroundColor(INNER_COLOR);
        JSONArray itemArray = options.optJSONArray("items");
        //布局设定的宽高，作为缩放的基准
        int fitLayoutWidth = options.optInt("fitLayoutWidth");
        int fitLayoutHeight = options.optInt("fitLayoutHeight");
        int width, height, x, y;
        //元素跟布局宽度高度的缩放比例
        float xRatio = 1, yRatio = 1;

        //用于填充和定位
        double padding = IFHelper.dip2px(getContext(), 5);
        //顶部预留的高度
        int superHeight = IFHelper.dip2px(context, 40);

        Context currentContext = getContext();
        if (currentContext != null) {
            DisplayMetrics display = currentContext.getResources().getDisplayMetrics();
            int dh = display.heightPixels;
            int dw = display.widthPixels;

            // The height ratio uses the screen height minus the reserved top band and the scaled
            // vertical shift, while the width ratio uses the full screen width. For example, a
            // design width of 1000 on a 2000 px screen gives xRatio 2.
            yRatio = (float) (dh - superHeight -
                    IFHelper.calculateSize(VERTICAL_SHIFT)) / (float) fitLayoutHeight;
            xRatio = (float) dw / (float) fitLayoutWidth;
        }
        linkageHelper.clearList();
        for (int i = 0, len = itemArray.length(); i < len; i++) {
            JSONObject item = itemArray.optJSONObject(i);
            JSONObject options1 = optionsConverter(item);
            if (options1 == null) {
                continue;
            }

            x = options1.optInt("x");
            y = options1.optInt("y");
            width = options1.optInt("width");
            height = options1.optInt("height");

            // Half the padding shifts the origin and the whole padding comes off the size: with
            // xRatio 2 and 10 px padding, x 100 becomes 205 and width 300 becomes 590.
            x = (int) (x * xRatio + padding / 2);
            y = (int) (y * yRatio + padding / 2);
            width = (int) (width * xRatio - (int) (padding));
            height = (int) (height * yRatio - (int) (padding));
            // The widget is told it sits at 0,0 with the scaled size, while its real position goes
            // into the LayoutParams below.
            options1.put("x", 0);
            options1.put("y", 0);
            options1.put("width", width);
            options1.put("height", height);

            String type = options1.optString("type");

            IFWidget widget = IFWidgetFactory.createWidget(context, jsCx, parentScope, options1, getSessionID());
            // Invisible items are still built, but they are never registered or added.
            if (widget == null || options1.optBoolean("invisible", false)) {
                continue;
            }
            initWidget(widget, options1);
            // A single item that can fill the screen halves the reserved top band, and the halved
            // value goes into its LayoutParams.
            if (itemArray.length() == 1 && IFWidgetFactory.canFullScreen(type)) {
                widget.setBackgroundColor(Color.WHITE);
                superHeight = superHeight / 2;
            } else {
                if (widget.isPlain() || widget.hasEditor()) {
                    widget.setBackgroundColor(Color.WHITE);
                } else {
                    // Widgets that are neither plain nor editors get the rounded "corners_bg"
                    // background.
                    widget.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "corners_bg"));
                }
            }
            widget.setLayoutParams(new CoreFitLayout4Pad.LayoutParams(type, x, y, width, height, superHeight));
            layout.addView(widget);

        }
        reloadAllWidgetWithDefaultPara();
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        // Created lazily and then reused, because doLayout adds every widget to this same
        // instance.
        if (layout == null) {
            layout = new CoreFitLayout4Pad(context);
        }
        return layout;
    }

    //取出内层控件的配置，并把外层的位置和宽高带过去
    private JSONObject optionsConverter(JSONObject jsonObject) {
        JSONArray items = jsonObject.optJSONArray("items");
        if (items != null) {
            JSONObject inner = items.optJSONObject(0);
            if (inner != null) {
                try {
                    inner.put("x", jsonObject.optInt("x"));
                    inner.put("y", jsonObject.optInt("y"));
                    inner.put("width", jsonObject.optInt("width"));
                    inner.put("height", jsonObject.optInt("height"));
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
            jsonObject = inner;
        }
        return jsonObject;
    }

    /**
     * The map key is the widget name that the helper stores for this index, used as given, and the
     * handler refreshes the linked widgets.
     */
    @Override
    protected void doLinkage(int index, String value, String realValue) {
        //决定哪些控件之间是联动的
        if (linkageHelper.generateLinkage(index)) {
            //首先要得到这次联动所波及的单元
            ArrayList<IFWidget> widList = linkageHelper.getLinkedWidget();

            String parameterName = linkageHelper.getWidgetName(index);
            Map<String, String> paraMap = new HashMap<String, String>();

            paraMap.put(parameterName, realValue);
            //根据数据，刷新联动的单元
            linkHandler.doRefreshLinkedWidget(paraMap, widList);
        }
    }

    @Override
    public void doLinkage4Chart(int index) {
        //决定哪些控件之间是联动的
        if (linkageHelper.generateLinkage4Chart(index)) {
            //刷新这次联动所波及的单元
            linkHandler.doChangeLinkedWidget(linkageHelper.getLinkedWidget());
        }
    }


    @Override
    public void setHandler(IFWidgetLinkHandler handler) {
        linkHandler = handler;
    }

}
