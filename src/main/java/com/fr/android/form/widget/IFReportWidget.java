/*
 * Embeds a server-rendered report page inside a form. The constructor sizes the widget from the
 * screen proportions and requests page 1 asynchronously through the "load_content_mobile" action.
 * Every successful response, whether from the first load, a page change, a parameter reload or a
 * dynamic hyperlink, is stored in `object`, tagged with showToolbar, and passed to the inherited
 * initView4WidgetWhenLoadEnd. createRenderer builds the IFReportUI4Phone held in reportUI.
 * Parameters collect in `paras`, from dependent widgets or JSON passed to setValue, and are sent
 * as "__parameters__" together with the current page index. Touches are gated by a timed window:
 * while the window is closed, only presses reach the report view.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.fr.android.app.IFNodeType;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.report.IFReportUI4Phone;
import com.fr.android.report.event.Operator;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFReportWidget extends IFWidget implements Callback<JSONObject> {
    /**
     * The length of the window in milliseconds; it opens after a touch release or on
     * makeChosenState, and while it is open all touch events pass to the report.
     */
    private static final long DO_TIME = 3000;
    private IFReportUI4Phone reportUI;
    private String widgetName;
    /**
     * The latest page JSON from the server, which initView hands to the view builder.
     */
    private JSONObject object;
    private JSONObject options;
    private ArrayList<IFWidget> widgets;
    /**
     * Accumulated report parameters. Keys come from setValue or from upper-cased dependency names.
     * They persist across reloads, and a new value overwrites an existing key.
     */
    private JSONObject paras;


    /**
     * A 1-based page index sent with parameter reloads and hyperlinks; only reloadJSONWithoutPara
     * changes it.
     */
    private int currentPageIndex = 1;
    private Handler timeHandler = null;
    /**
     * True while the touch window is open.
     */
    private boolean useReportUI;
    private Runnable timeRunnable = null;
    private boolean showToolBar;

    public IFReportWidget(Context context, org.mozilla.javascript.Context jsScope, Scriptable scope, JSONObject options, String sessionID) {
        // The superclass receives null options; the real options are kept in this.options for the
        // valueDependence lookup.
        super(context, jsScope, scope, null, sessionID);
        this.sessionID = sessionID;
        widgetName = options.optString("widgetName");
        showToolBar = options.optBoolean("showToolbar");
        object = new JSONObject();
        this.options = options;
        paras = new JSONObject();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int mScreenHeight = dm.heightPixels;
        int mScreenWidth = dm.widthPixels;
        // For a 1080x1920 screen, (1920-80)/1080 ≈ 1.70, which is not below 1.65, so the minimum
        // height is (int)(1920*0.37) = 710 px.
        double prop = (double) (mScreenHeight - 80) / mScreenWidth;
        int height;
        if (prop < 1.55) {
            height = (int) (mScreenHeight * 0.41);
        } else if (prop < 1.65) {
            height = (int) (mScreenHeight * 0.39);
        } else {
            height = (int) (mScreenHeight * 0.37);
        }
        this.setMinimumHeight(height);
        loadJSONWithoutPara();
    }

    private void loadJSONWithoutPara() {
        // The first request always asks for page 1 with no parameters.
        Map<String, String> map = new HashMap<String, String>();
        map.put("sessionID", sessionID);
        map.put("pageIndex", "1");
        map.put("widgetName", widgetName);
        IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "fr_form", "load_content_mobile", map, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject o) {
                object = o;
                try {
                    // The response is tagged with this widget's showToolbar option before the view
                    // is built from it.
                    o.put("showToolbar", showToolBar);
                } catch (JSONException e) {
                    IFLogger.error("error in showToolbar");
                }
                initView();
                initReportWidgetName();
            }

            @Override
            public void loadFail() {

            }
        });
    }

    private void initReportWidgetName() {
        // reportUI is null until createRenderer has built it, and stays null if the context cast
        // there failed.
        if (reportUI == null) {
            return;
        }

        if (IFStringUtils.isNotEmpty(widgetName)) {
            // Passes the widget name in lower case.
            reportUI.initWidgetNames(widgetName.toLowerCase());
        }
    }


    @Override
    public void setWidgets(ArrayList<IFWidget> widgets) {
        this.widgets = widgets;
    }

    @Override
    public void loadWithDefaultParaInWidget() {
        JSONArray valueDep;
        // The "valueDependence" option lists the names of widgets whose values feed this report.
        if (options != null && (valueDep = options.optJSONArray("valueDependence")) != null) {
            if (widgets != null) {
                int length = valueDep.length();
                for (int i = 0; i < length; i++) {
                    String tmpStr = valueDep.optString(i);
                    for (int index = 0; index < widgets.size(); index++) {
                        IFWidget tmpWidget = widgets.get(index);
                        if (tmpWidget == null) {
                            continue;
                        }
                        // A dependency "area" matches a widget named "Area" regardless of case,
                        // and its value is stored under "AREA". If several widgets share that
                        // name, the last one in the list wins.
                        if (IFComparatorUtils.equalsNoCap(tmpStr, tmpWidget.getWidgetName())) {
                            try {
                                this.paras.put(tmpStr.toUpperCase(), tmpWidget.getValue());
                            } catch (JSONException e) {
                                IFLogger.error("Error in IFReportWidget loadWithDefaultParaInReport" + e.getMessage());
                            }
                        }
                    }
                }
            }
            // 只有有参数值的时候才会重新请求网络
            if (paras.length() > 0) {
                reloadJSONWithPara();
            }
        }
    }

    /**
     * 合并传入的参数并重新加载
     */
    @Override
    public void setValue(String value) {
        // Expects JSON object text. For example, {"AREA":"east"} merges AREA into paras and keeps
        // the other keys. If parsing fails, nothing is merged, but the reload below still runs
        // with the existing paras.
        JSONObject object = null;
        try {
            object = new JSONObject(value);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object val = object.opt(key);
                // Entries with an empty key are skipped.
                if (IFStringUtils.isNotEmpty(key)) {
                    try {
                        paras.put(key, val);
                    } catch (JSONException e) {
                        IFLogger.error(e.getMessage());
                    }
                }
            }
        }
        reloadJSONWithPara();
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsScope, JSONObject options) {
        // Detaches the previous report view, if any, before a new one is built.
        removeView(reportUI);
        try {
            // The context must implement IFHyperLinkDynamicHandler. Otherwise the
            // ClassCastException is caught and logged, and reportUI keeps its earlier value.
            IFHyperLinkDynamicHandler form = (IFHyperLinkDynamicHandler) context;
            // Must run before construction so the report UI sees a nodeType.
            checkPageDataNodeType(options);
            reportUI = new IFReportUI4Phone(context, jsScope, parentScope, options, getSessionID(), form);
        } catch (Exception e) {
            IFLogger.error("error in IFReportWidget When Cast");
        }
        setOperater();
        return reportUI;
    }

    private void checkPageDataNodeType(JSONObject pageData) {
        // Sets nodeType to FRM only when the key is absent; an existing value is left alone.
        if (pageData != null && !pageData.has("nodeType")) {
            try {
                pageData.put("nodeType", IFNodeType.FRM.toInt());
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
    }

    private void initView() {
        this.initView4WidgetWhenLoadEnd(getContext(), object);
    }

    @Override
    public void setDimension(int width, int height, boolean onChosenState) {
        super.setDimension(width, height, onChosenState);
        // The inherited enable flag follows the chosen state.
        this.enable = onChosenState;
        if (reportUI != null) {
            // Forwarded only once the report view exists.
            reportUI.setDimension(width, height);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (reportUI == null) {
            return;
        }
        reportUI.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        // Returns false before the report view exists.
        return reportUI != null && reportUI.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setText(String text) {
        //do nothing
    }

    @Override
    public String getText() {
        return null;
    }

    @Override
    public boolean isSupportChosenState() {
        return true;
    }

    /**
     * 未处于计时状态时只传递按下事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every release opens or extends the window before the gating check below.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            startCountTime();
        }
        boolean handled;
        // For a first tap with the window closed, DOWN is dispatched. UP then opens the window and
        // is dispatched too. Any MOVE events within DO_TIME ms also reach the report; after that,
        // everything except DOWN returns false without reaching child views.
        if (!useReportUI && ev.getAction() != MotionEvent.ACTION_DOWN) {
            handled = false;
        } else {
            // Each event dispatched while the window is open restarts the countdown, so the window
            // closes DO_TIME ms after the last event.
            if (useReportUI) {
                stopCountTime();
                startCountTime();
            }
            handled = super.dispatchTouchEvent(ev);
        }
        return handled;
    }


    /**
     * 开始计时, DO_TIME 毫秒后停止
     */
    private void startCountTime() {
        useReportUI = true;
        // new Handler() binds to the calling thread's Looper, which is the UI thread for touch
        // events.
        if (timeHandler == null) {
            timeHandler = new Handler();
        }

        // One reused runnable, so removeCallbacks in stopCountTime can cancel it.
        if (timeRunnable == null) {
            timeRunnable = new Runnable() {
                @Override
                public void run() {
                    stopCountTime();
                }
            };
        }

        timeHandler.postDelayed(timeRunnable, DO_TIME);
    }

    /**
     * 停止计时
     */
    private void stopCountTime() {
        // Before the first start there is nothing to cancel.
        if (timeRunnable != null) {
            timeHandler.removeCallbacks(timeRunnable);
        }
        useReportUI = false;
    }

    @Override
    public void makeChosenState() {
        // Choosing the widget opens a fresh window.
        stopCountTime();
        startCountTime();
    }

    @Override
    public void cancelChosenState() {
        stopCountTime();
    }

    public String getWidgetName() {
        return widgetName;
    }

    private void setOperater() {
        reportUI.setOperator(new Operator() {
            @Override
            public void doFilter() {

            }

            @Override
            public void doCollection() {

            }

            @Override
            public void showPages() {

            }

            @Override
            public void doLastPage() {
                // "Last page" here means the previous page.
                toLastPage();
            }

            @Override
            public void doNextPage(int totalPages) {
                toNextPage(totalPages);
            }
        });
    }

    /**
     * 上一页
     */
    private void toLastPage() {
        // Pages are 1-based, so from page 1 the index is 0 and no request is sent.
        int index = reportUI.getCurPageIndex() - 1;
        if (index > 0) {
            reloadJSONWithoutPara(index);
        }
    }

    /**
     * 下一页
     */
    private void toNextPage(int totalPages) {
        int index = reportUI.getCurPageIndex() + 1;
        // The upper bound is inclusive, so moving to page totalPages is allowed.
        if (index <= totalPages) {
            reloadJSONWithoutPara(index);
        }
    }

    private void reloadJSONWithoutPara(int index) {
        // Recorded so that later parameter reloads and hyperlinks request the same page.
        currentPageIndex = index;
        Map<String, String> map = new HashMap<String, String>();
        map.put("sessionID", sessionID);
        // Paging requests send neither __parameters__ nor noCache.
        map.put("pageIndex", index + "");
        map.put("widgetName", widgetName);
        IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "fr_form", "load_content_mobile", map, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject jsonObject) {
                object = jsonObject;
                try {
                    jsonObject.put("showToolbar", showToolBar);
                } catch (JSONException e) {
                    IFLogger.error("error in showToolbar");
                }
                initView();
                initReportWidgetName();
            }

            @Override
            public void loadFail() {

            }
        });
    }

    private void reloadJSONWithPara() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sessionID", sessionID);
        map.put("pageIndex", currentPageIndex + "");
        map.put("widgetName", widgetName);
        // All accumulated parameters are sent as one JSON string, along with noCache "T".
        map.put("__parameters__", paras.toString());
        map.put("noCache", "T");
        IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "fr_form", "load_content_mobile", map, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject jsonObject) {
                object = jsonObject;
                try {
                    jsonObject.put("showToolbar", showToolBar);
                } catch (JSONException e) {
                    IFLogger.error("error in showToolbar");
                }
                initView();
                initReportWidgetName();
            }

            @Override
            public void loadFail() {

            }
        });
    }

    @Override
    public void doHyperLinkDynamic(String paras) {
        // Only one hyperlink request runs at a time; calls made while one is pending are dropped.
        // Both callbacks clear the flag.
        if (isDoingHyperlink) {
            return;
        }
        isDoingHyperlink = true;
        Map<String, String> map = new HashMap<String, String>();
        map.put("sessionID", sessionID);
        map.put("pageIndex", currentPageIndex + "");
        map.put("widgetName", widgetName);
        // Uses the caller's string as given; it shadows the paras field and is not merged into it.
        map.put("__parameters__", paras);
        map.put("noCache", "T");
        IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "fr_form", "load_content_mobile", map, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject jsonObject) {
                object = jsonObject;
                try {
                    jsonObject.put("showToolbar", showToolBar);
                } catch (JSONException e) {
                    IFLogger.error("error in showToolbar");
                }
                initView();
                initReportWidgetName();
                isDoingHyperlink = false;
            }

            @Override
            public void loadFail() {
                isDoingHyperlink = false;
            }
        });

    }

    @Override
    public void doRelatedHyperlink(String paras, String target) {
        // Nothing happens until setWidgets has supplied a non-empty list.
        if (widgets == null || widgets.isEmpty()) {
            return;
        }
        for (IFWidget widget : widgets) {
            String name = widget.getWidgetName();
            // The name match ignores case, and only the first matching widget handles the link.
            if (IFUIHelper.equalsNoCap(target, name)) {
                widget.doHyperLinkDynamic(paras);
                return;
            }
        }
    }


    @Override
    public void dealRelateReport(String para) {
        // Treats para as JSON parameters: they are merged into paras and the report reloads.
        this.setValue(para);
    }
}
