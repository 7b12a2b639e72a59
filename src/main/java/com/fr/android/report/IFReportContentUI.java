/*
 * Abstract report screen that loads report JSON from the server, decides between a parameter page
 * and the report body, and hands each loaded page to subclasses through loadReportComplete. The
 * view is the Callback for the first request, so load() reads the session id, sheet names and
 * submit and parameter flags from the reply and caches them on the host IFBaseReportViewActivity.
 * Later page, sheet and hyperlink requests reuse that sessionID and pick the server op and cmd
 * from the show type. Navigation comes from the bottom bar Operator, the swipe listener, gallery
 * and editor activity results, and script calls made through the contentPane object placed in the
 * Rhino scope.
 */
package com.fr.android.report;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.app.IFNodeType;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.utils.IFRotationHelper;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.ui.IFParameterUI;
import com.fr.android.parameter.ui.uitools.IFToolbarRight;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.event.Operator;
import com.fr.android.script.IFJSReportObject;
import com.fr.android.script.IFJSReportObject4Write;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Report主页面 界面Panel。
 */

public abstract class IFReportContentUI extends FrameLayout implements Callback<JSONObject>, IFHyperLinkDynamicHandler, IFSwipeListener {

    /**
     * Host context, kept for the back press in leave() and for the casts in doRotation.
     */
    protected Context myContext;
    //当前使用的js上下文和上下文的作用域
    protected org.mozilla.javascript.Context jsCx;
    /**
     * Must be set before initJSContentPane, which writes contentPane and currentPageIndex into it.
     */
    protected Scriptable parentScope;
    //该参数界面是否是有参界面
    protected boolean hasParameterPage = false;
    /**
     * While true, preLoad4Url and preLoad4FSID ignore the cached page JSON and always request
     * fresh data.
     */
    protected boolean isNowPrameterOrPageUI = false;
    protected IFParameterUI parameterUI;
    protected IFReportUI reportUI;
    protected IFJSReportObject contentPane;
    /**
     * Request parameters for the first load; a "sessionID" entry sends loading down the dynamic
     * path, and loadJSONWhenDynamic adds "pn" to this same map.
     */
    protected Map<String, String> parameters = new HashMap<String, String>();
    protected LinearLayout root;
    protected IFReportNode node;
    protected GestureDetector gestureDetector;
    protected String url;
    protected String sessionID;
    protected boolean unloadCheck;
    /**
     * Set only by loadJSON when a write report has sheets, as the sheet count; otherwise it stays
     * 0, and toShowPage then passes no sheet names.
     */
    protected int totalPages = 0;
    /**
     * Page number read from reportUI just before gotoPage moves; it starts at 0 until the first
     * gotoPage call.
     */
    protected int previousPage = 0;
    /**
     * One-based page number; gotoPage and reloadJSONWithResult update it, and initJSContentPane
     * copies its value into the script scope at that moment.
     */
    protected int currentPageIndex = 1;
    protected boolean hasSubmitButton;
    /**
     * Sheet names from the last load(); never null after load(), an empty array when the reply has
     * no sheets.
     */
    protected String[] sheets;
    /**
     * Gates showActionBar; toShowActionBar sets it back to true.
     */
    protected boolean canShowActionBar = true;

    /**
     * 初始化界面
     *
     * @param context 界面上下文
     */
    public IFReportContentUI(Context context, org.mozilla.javascript.Context cx, Scriptable scope) {
        // The JS context and scope are only stored here; nothing is published to the scope until
        // initJSContentPane runs.
        super(context);
        myContext = context;
        jsCx = cx;
        parentScope = scope;
        setBackgroundColor(Color.WHITE);
    }

    protected abstract void initRootPaneAndTitleActionBar(Context context);

    /**
     * Write reports get the write-capable script object, bound to the current grid when reportUI
     * already exists; other show types get the plain object. The object is linked back to this
     * view and then exposed to scripts as "contentPane".
     */
    protected void initJSContentPane() {
        if (IFComparatorUtils.equals(getShowType(), IFReportShowType.WRITE)) {
            contentPane = new IFJSReportObject4Write();
            if (reportUI != null) {
                contentPane.curLGP = reportUI.getGrid();
            }
        } else {
            contentPane = new IFJSReportObject();
        }
        contentPane.setReport(this);
        //添加main fragment到 js 全局作用域中
        ScriptableObject.putProperty(parentScope, "contentPane", contentPane);
        ScriptableObject.putProperty(parentScope, "currentPageIndex", currentPageIndex);
    }

    /**
     * Routes an editor activity result: request codes 100 and above are report cell edits
     * submitted to reportUI, lower codes are parameter edits passed to parameterUI. Missing extras
     * default to row and col -1 and report index 1, and a null intent does nothing.
     */
    public void doSubmitWhenCellEditEnd(int requestCode, int resultCode, Intent intent) {
        if (intent != null) {
            String realValue = intent.getStringExtra("realValue");
            String value = intent.getStringExtra("value");
            String type = intent.getStringExtra("type");
            int row = intent.getIntExtra("row", -1);
            int col = intent.getIntExtra("col", -1);
            int reportindex = intent.getIntExtra("reportIndex", 1);
            if (requestCode >= 100) {
                getSubmitResult(reportindex, row, col, value, realValue, type);
            } else {
                getResult(requestCode, value, realValue);
            }
        }
    }

    /**
     * A gallery result names a one-based target page. With sheets, page 3 becomes sheet index 2,
     * whose reply is stamped currentPageIndex 3. newPage 0 still overwrites currentPageIndex but
     * removes and reloads nothing.
     */
    public void reloadJSONWithResult(int requestCode, int resultCode, Intent intent) {
        if (intent != null) {
            int newPage = intent.getIntExtra("newPage", 0);
            currentPageIndex = newPage;
            boolean hasSheet = intent.getBooleanExtra("hasSheet", false);
            if (newPage != 0) {
                removeReportUI();
                if (hasSheet) {
                    loadJSONWithoutParaBySheet(newPage - 1);
                } else {
                    loadJSONWithoutPara(newPage);
                }
            }
        }
    }

    /**
     * Handles the reply to the first request made by preLoad4Url or preLoad4FSID.
     */
    @Override
    public void load(JSONObject json) {
        //获得Json数据之后，就按照Json里面的数据来设置界面即可
        hasSubmitButton = (getShowType() == IFReportShowType.WRITE);
        //先获得sessionID
        sessionID = json.optString("sessionid");
        // Write mode starts with a submit button, but when reportAttr is present its
        // hasSubmitButton value, defaulting to true, replaces that choice.
        JSONObject configAttr = json.optJSONObject("reportAttr");
        if (configAttr != null) {
            unloadCheck = configAttr.optBoolean("unloadCheck", true);
            hasSubmitButton = configAttr.optBoolean("hasSubmitButton", true);
        }
        //Sheets.
        JSONArray sheetsArray = json.optJSONArray("sheets");
        sheets = getSheetsByJsonArray(sheetsArray);
        //1. 然后根据Json中有无参数,如果有，设置有参数界面,没有就设置无参后界面
        JSONArray parameters = json.optJSONArray("parameter");
        // The parameter page is shown only when "parameter" exists, is a non-empty array and
        // isShowWindow is true. For example, "parameter": [] with isShowWindow true still loads
        // the report directly.
        hasParameterPage = json.has("parameter");
        if (parameters == null || parameters.length() == 0) {
            hasParameterPage = false;
        }
        hasParameterPage = (json.optBoolean("isShowWindow") && hasParameterPage);
        if (hasParameterPage) {
            initParaAndReportUI(json);
        } else {
            loadJSON(sheetsArray);
        }
        // The flags are cached on the host activity so resetWithBaseCacheVaue can restore them
        // later without a new request.
        cacheBaseViewCaches(unloadCheck, hasParameterPage, hasSubmitButton);
    }

    @Override
    public void loadFail() {
        // Runs only while the host activity is still running; the dialog's button dismisses it and
        // finishes the activity.
        if (IFContextManager.isActivityRunning(getContext())) {
            IFUIMessager.operation(getContext().getApplicationContext(), "数据加载失败！请检查您的网络连接或者服务器配置！", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IFUIMessager.dismiss();
                    ((Activity) getContext()).finish();
                }
            });
        }
    }

    /**
     * Write reports with sheets are paged by sheet, starting at sheet index 0, and totalPages
     * becomes the sheet count. Every other report loads page 1 by page number.
     */
    protected void loadJSON(JSONArray sheetsArray) {
        if (sheetsArray != null && sheetsArray.length() > 0 && getShowType() == IFReportShowType.WRITE) {
            totalPages = sheetsArray.length();
            loadJSONWithoutParaBySheet(0);
        } else {
            loadJSONWithoutPara(1);
        }
    }

    /**
     * A "sessionID" already in parameters means the session exists, so the parameters are posted
     * first through loadJSONWhenDynamic. Otherwise the cached page JSON is reused when present, or
     * the base URL is requested with an empty op and cmd, and this view receives the reply in
     * load().
     */
    protected void preLoad4Url() {
        if (parameters != null && parameters.containsKey("sessionID")) {
            loadJSONWhenDynamic();
        } else {
            if (getCachePageShowData() != null && !isNowPrameterOrPageUI) {
                loadReportComplete(getCachePageShowData(), getCachePageShowData().optString("sessionID"));
            } else {
                IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), "", "", parameters, IFReportContentUI.this, getContext());
            }
        }
    }

    /**
     * Follows the same three paths as preLoad4Url, except the fresh request uses op "fs_main" and
     * cmd "entry_report".
     */
    protected void preLoad4FSID() {
        if (parameters != null && parameters.containsKey("sessionID")) {
            loadJSONWhenDynamic();
        } else {
            if (getCachePageShowData() != null && !isNowPrameterOrPageUI) {
                loadReportComplete(getCachePageShowData(), getCachePageShowData().optString("sessionID"));
            } else {
                IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), "fs_main", "entry_report", parameters, IFReportContentUI.this, getContext());
            }
        }
    }

    /**
     * Loads one page of the current session by one-based page number, using the op and cmd for the
     * show type, and hands the reply to loadReportComplete with the current sessionID.
     */
    protected void loadJSONWithoutPara(final int index) {
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("sessionID", sessionID);
        paras.put("pn", "" + index);
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), getLoadOp(), getLoadCmd(), paras, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject jsonObject) {
                loadReportComplete(jsonObject, sessionID);
            }

            @Override
            public void loadFail() {
            }
        }, getContext());
    }

    /**
     * Two chained requests: the parameters are posted to fr_dialog/parameters_d, whose text reply
     * is not read, and then page 1 is loaded with the same map. The session id passed on is the
     * one stored in parameters.
     */
    protected void loadJSONWhenDynamic() {
        IFNetworkHelper.loadTextString(getBaseUrl(), "fr_dialog", "parameters_d", parameters, new Callback<String>() {
            @Override
            public void load(String jsonObject) {
                parameters.put("pn", "1");
                IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), getLoadOp(), getLoadCmd(), parameters, new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject jsonObject) {
                        loadReportComplete(jsonObject, parameters.get("sessionID"));
                    }

                    @Override
                    public void loadFail() {

                    }
                }, getContext());
            }

            @Override
            public void loadFail() {

            }
        });
    }

    /**
     * 动态超级链接的跳转处理
     *
     * @param paras 传入的参数值
     */
    @Override
    public void doHyperLinkDynamic(final String paras) {
        //动态超级连接
        final Map<String, String> paraMap = new HashMap<String, String>();
        // The map is final and built here, so the session id it carries is the one current when
        // the link was followed, even if the field changes before the replies come back.
        paraMap.put("sessionID", sessionID);
        paraMap.put("__parameters__", paras);
        // Unlike loadJSONWhenDynamic, the second request uses loadJSONDataAsync without a context
        // argument, and no wait dialog is requested.
        IFNetworkHelper.loadTextString(getBaseUrl(), "fr_dialog", "parameters_d", paraMap, new Callback<String>() {
            @Override
            public void load(String jsonObject) {
                paraMap.put("pn", "1");
                IFNetworkHelper.loadJSONDataAsync(getBaseUrl(), getLoadOp(), getLoadCmd(), paraMap, new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject jsonObject) {
                        //注意 此处 不能使用 sessinoID
                        loadReportComplete(jsonObject, paraMap.get("sessionID"));
                    }

                    @Override
                    public void loadFail() {

                    }
                });
            }

            @Override
            public void loadFail() {

            }
        });
    }

    /**
     * Replies without a nodeType are marked as CPT in place; a null reply or one that already has
     * nodeType is left unchanged.
     */
    protected void checkPageDataNodeType(JSONObject json) {
        if (json != null) {
            if (!json.has("nodeType")) {
                try {
                    json.put("nodeType", IFNodeType.CPT.toInt());
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
        }
    }

    protected abstract void loadReportComplete(JSONObject json, String sessionID);

    @Override
    public void doRelatedHyperlink(String paras, String target) {

    }

    /**
     * Every request except loadJSONWithoutParaBySheet goes through this method, so a subclass can
     * override it to point them at another server.
     */
    protected String getBaseUrl() {
        return IFContextManager.getCurrentUrl();
    }

    /**
     * Requires the context to be an Activity; hides the bar only when the activity has one.
     */
    protected void hideActionBar() {
        if (((Activity) getContext()).getActionBar() != null) {
            ((Activity) getContext()).getActionBar().hide();
        }
    }

    /**
     * Skipped in landscape and while canShowActionBar is false; unlike toShowActionBar, it never
     * changes the flag.
     */
    protected void showActionBar() {
        Configuration cfg = getResources().getConfiguration();
        if (cfg.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (((Activity) getContext()).getActionBar() != null && canShowActionBar) {
                ((Activity) getContext()).getActionBar().show();
            }
        }
    }

    /**
     * Always uses page_content/json whatever the show type, unlike loadJSONWithoutPara; toLastPage
     * and toNextPage use it to step one page.
     */
    protected void reloadJSONWithoutPara(final int index) {
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("sessionID", sessionID);
        paras.put("pn", "" + index);
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), "page_content", "json", paras, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject jsonObject) {
                loadReportComplete(jsonObject, sessionID);
            }

            @Override
            public void loadFail() {
            }
        }, getContext());
    }

    public abstract void initParaAndReportUI(final JSONObject json);

    public abstract void removeReportUI();

    public void justInitParameterUI(JSONObject json) {

    }

    /**
     * A cancelled cell editor returns its row and col, default -1, so reportUI can put that cell
     * back in normal edit state.
     */
    public void doEditCancelWhenCellEditCancelBack(int requestCode, int resultCode, Intent intent) {
        if (intent != null) {
            int row = intent.getIntExtra("row", -1);
            int col = intent.getIntExtra("col", -1);
            restoreNormalEdit(row, col);
        }
    }

    /**
     * Expects parameterUI to be set, since there is no null check before the call.
     */
    public void getResult(int requestCode, String retureValue, String realValue) {
        showActionBar();
        parameterUI.getResult(requestCode, retureValue, realValue);
    }

    /**
     * Expects reportUI to be set; the action bar is shown again before the value goes back to the
     * cell.
     */
    public void getSubmitResult(int reportIndex, int row, int col, String retureValue, String realValue, String type) {
        showActionBar();
        reportUI.getSubmitResult(reportIndex, row, col, retureValue, realValue, type);
    }

    public void onFragReturn(int reportIndex, int col, int row, IFParaBaseEditor paraEditor) {
        showActionBar();
        reportUI.onFragReturn(reportIndex, col, row, paraEditor);
    }

    public void restoreNormalEdit(int row, int col) {
        reportUI.restoreNormalEdit(row, col);
    }

    /**
     * Links the bottom bar buttons to this view. Filtering hides the action bar and overlays the
     * parameter UI, collection toggles the current node as a favourite, and the page buttons open
     * the gallery or step one page.
     */
    protected void initOperator() {
        if (reportUI != null) {
            reportUI.setOperator(new Operator() {
                @Override
                public void doFilter() {
                    hideActionBar();
                    filter();
                }

                @Override
                public void doCollection() {
                    collectAction(node);
                }

                @Override
                public void showPages() {
                    toShowPage();
                }

                @Override
                public void doLastPage() {
                    toLastPage();
                }

                @Override
                public void doNextPage(int totalPages) {
                    toNextPage(totalPages);
                }

            });
        }
    }

    /**
     * The index is zero-based. Write reports send it as reportIndex, so index 0 becomes "0"; other
     * reports send it as pn plus one, so index 0 becomes "1". The reply is stamped with the
     * one-based currentPageIndex and with totalPages before loadReportComplete runs.
     */
    public void loadJSONWithoutParaBySheet(final int index) {
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("sessionID", sessionID);
        if (getShowType() == IFReportShowType.WRITE) {
            paras.put("reportIndex", "" + index);
        } else {
            paras.put("pn", "" + (index + 1));
        }
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(IFContextManager.getCurrentUrl(), getLoadOp(), getLoadCmd(), paras, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject jsonObject) {
                try {
                    jsonObject.put("currentPageIndex", index + 1);
                    jsonObject.put("reportTotalPage", totalPages);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
                loadReportComplete(jsonObject, sessionID);
            }

            @Override
            public void loadFail() {
            }
        }, getContext());
    }

    /**
     * Shows the failure dialog only for a non-null, empty reply; a null reply produces no dialog.
     * The context must be an Activity, since the button finishes it.
     */
    public static void checkLoad(final Context myContext, JSONObject json) {
        if (json != null && json.length() == 0) {
            IFUIMessager.operation(myContext, "数据加载失败！请检查您的网络连接或者服务器配置！", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IFUIMessager.dismiss();
                    ((Activity) myContext).finish();
                }
            });
        }
    }

    /**
     * Requires the context to be an IFReportActivity4Home. It installs a new rotation helper on
     * that activity and applies its first rotation, from 0 to 90, to the activity's
     * reportContentUI.
     */
    protected void doRotation(Context myContext) {
        ((IFReportActivity4Home) myContext).rotateHelper = new IFRotationHelper(((IFReportActivity4Home) myContext), 4);
        ((IFReportActivity4Home) myContext).rotateHelper.applyFirstRotation(((IFReportActivity4Home) myContext).reportContentUI, 0, 90);
    }

    /**
     * Copies the node's title and type into the reply; a null node leaves the JSON unchanged, and
     * a put failure is only logged.
     */
    protected void setNodeInfo(JSONObject json, IFReportNode node) {
        if (node != null) {
            try {
                json.put("nodeTitle", node.getText());
                json.put("nodeType", node.getType());
            } catch (JSONException e) {
                IFLogger.error("Error in loadReport");
            }
        }
    }

    /**
     * Toggles the favourite: a node already in the local favourites is removed, any other node is
     * added. The bottom bar is passed along, and an IOException is only logged.
     */
    protected void collectAction(IFReportNode curNode) {
        if (curNode != null && reportUI != null) {
            try {
                if (IFLocalHistory.getFavourite().contains(curNode)) {
                    curNode.setFavorite(false, getContext(), reportUI.getBottomPhoneBar());
                } else {
                    curNode.setFavorite(true, getContext(), reportUI.getBottomPhoneBar());
                }
            } catch (IOException e) {
                IFLogger.error(e.getMessage());
            }
        }
    }

    protected abstract void initTopTitleText();

    protected abstract void initTopButtons();

    /**
     * Each entry is converted with optString; a null or empty array gives an empty array, never
     * null.
     */
    protected String[] getSheetsByJsonArray(JSONArray sheetsArray) {
        String[] sheets;
        if (sheetsArray != null && sheetsArray.length() != 0) {
            int length = sheetsArray.length();
            sheets = new String[length];
            for (int i = 0; i < length; i++) {
                sheets[i] = sheetsArray.optString(i);
            }
        } else {
            sheets = new String[0];
        }
        return sheets;
    }

    /**
     * The filter button is hidden exactly when there is no parameter UI.
     */
    protected void doShowOrHideFilterButton(boolean hasParaUI) {
        //目前只在有参界面隐藏or显示筛选按钮
        if (reportUI != null && reportUI.getBottomPhoneBar() != null) {
            reportUI.getBottomPhoneBar().hideFilter(!hasParaUI);
        }
    }

    /**
     * This method only hides; true does nothing and never shows a hidden submit button. The title
     * UI is cast to IFToolbarRight on pads and to IFReportTitleUI4Phone on phones.
     */
    protected void doShowOrHideSubmitButton(boolean hasSubmitButton) {
        if (reportUI != null && !hasSubmitButton) {
            if (reportUI.getTitleUI() != null) {
                if (IFContextManager.isPad()) {
                    ((IFToolbarRight) reportUI.getTitleUI()).hideSubmit();
                } else {
                    ((IFReportTitleUI4Phone) reportUI.getTitleUI()).hideSubmit();
                }
            }
        }
    }

    /**
     * The collect button is hidden for reports opened from outside the app, or with no URL and no
     * node, as decided by isFromOutUrl.
     */
    protected void doShowOrHideCollectButton(String urlString) {
        if (isFromOutUrl(urlString)) {
            if (reportUI != null && reportUI.getBottomPhoneBar() != null) {
                reportUI.getBottomPhoneBar().hideCollect();
            }
        }
    }

    /**
     * Restores the flags that load() cached on the host activity, so a rebuilt view matches the
     * last reply without a new request. The submit and filter buttons are set first, then
     * reportUI's submit settings, and the parameter UI is rebuilt from the cached parameter JSON
     * only when one was shown.
     */
    public void resetWithBaseCacheVaue() {
        Context context = getContext();
        if (context instanceof IFBaseReportViewActivity) {
            IFBaseViewCacheValue baseViewCacheValue = ((IFBaseReportViewActivity) context).getBaseViewCacheValue();
            if (baseViewCacheValue != null) {
                doShowOrHideSubmitButton(baseViewCacheValue.isHasSubmitButton());
                doShowOrHideFilterButton(baseViewCacheValue.isHasParameterUI());
                hasParameterPage = baseViewCacheValue.isHasParameterUI();
                //更新根据网络参数而更新的内容
                if (reportUI != null) {
                    reportUI.setSubmitParas(baseViewCacheValue.isUnloadCheck(), baseViewCacheValue.isHasSubmitButton());
                }
                if (baseViewCacheValue.isHasParameterUI()) {
                    justInitParameterUI(baseViewCacheValue.getParaJSON());
                }
            }
        }
    }

    /**
     * The sheet name is chosen from reportUI's one-based page. Page 2 shows sheets[1], and a page
     * beyond the sheet count leaves the name unchanged.
     */
    protected void doToolBarHideOrShowSomeButton() {
        if (reportUI != null) {
            if (sheets != null && sheets.length > 0) {
                int curPageIndex = reportUI.getCurPageIndex() - 1;
                if (curPageIndex < sheets.length) {
                    reportUI.setSheetName(sheets[curPageIndex]);
                }
            }
            doShowOrHideSubmitButton(hasSubmitButton);
            doShowOrHideFilterButton(hasParameterPage);
            doShowOrHideCollectButton(url);

        }
    }

    /**
     * Null when the context is not an IFBaseReportViewActivity or it has no cache value; callers
     * then request the data from the server.
     */
    public JSONObject getCachePageShowData() {
        Context context = getContext();
        if (context instanceof IFBaseReportViewActivity) {
            IFBaseViewCacheValue baseViewCacheValue = ((IFBaseReportViewActivity) context).getBaseViewCacheValue();
            if (baseViewCacheValue != null) {
                return baseViewCacheValue.getPageJSON();
            }
        }
        return null;
    }

    /**
     * Silently does nothing without an IFBaseReportViewActivity host or its cache value, as do the
     * other cache writers below.
     */
    public void cachePageData(JSONObject json) {
        Context context = getContext();
        if (context instanceof IFBaseReportViewActivity) {
            IFBaseViewCacheValue baseViewCacheValue = ((IFBaseReportViewActivity) context).getBaseViewCacheValue();
            if (baseViewCacheValue != null) {
                baseViewCacheValue.setPageJSON(json);
            }
        }
    }

    protected void cacheBaseViewCaches(boolean unloadCheck, boolean hasParameterPage, boolean hasSubmitButton) {
        Context context = getContext();
        if (context instanceof IFBaseReportViewActivity) {
            IFBaseViewCacheValue baseViewCacheValue = ((IFBaseReportViewActivity) context).getBaseViewCacheValue();
            if (baseViewCacheValue != null) {
                baseViewCacheValue.setHasParameterUI(hasParameterPage);
                baseViewCacheValue.setHasSubmitButton(hasSubmitButton);
                baseViewCacheValue.setUnloadCheck(unloadCheck);
            }
        }
    }

    protected void cacheParaJSON(JSONObject paraJSON) {
        Context context = getContext();
        if (context instanceof IFBaseReportViewActivity) {
            IFBaseViewCacheValue baseViewCacheValue = ((IFBaseReportViewActivity) context).getBaseViewCacheValue();
            if (baseViewCacheValue != null) {
                baseViewCacheValue.setParaJSON(paraJSON);
            }
        }
    }

    /**
     * Write reports are read with fr_write/read_by_json; every other show type uses
     * page_content/json.
     */
    protected String getLoadOp() {
        return getShowType() == IFReportShowType.WRITE ? "fr_write" : "page_content";
    }

    protected String getLoadCmd() {
        return getShowType() == IFReportShowType.WRITE ? "read_by_json" : "json";
    }

    /**
     * The parameter UI is added over the report as a child view; nothing is added when it is null.
     */
    protected void filter() {
        if (parameterUI != null) {
            addView(parameterUI);
        }
    }

    /**
     * The current page view is cached before the request. From page 1 nothing loads, but the view
     * is still cached. Expects reportUI to be set.
     */
    protected void toLastPage() {
        reportUI.cacheCurrentPageIndexView(getReportOnlyOneID4CacheImage());
        final int index = reportUI.getCurPageIndex();
        if (index > 1) {
            reloadJSONWithoutPara(index - 1);
        }
    }

    /**
     * totalPages here is the argument passed by the Operator, not the field. With 5 pages, page 4
     * loads page 5 and page 5 loads nothing.
     */
    protected void toNextPage(int totalPages) {
        reportUI.cacheCurrentPageIndexView(getReportOnlyOneID4CacheImage());
        final int index = reportUI.getCurPageIndex();
        if (index + 1 <= totalPages) {
            reloadJSONWithoutPara(index + 1);
        }
    }

    /**
     * Pads and landscape screens open the horizontal gallery, other screens the vertical one.
     * Sheet names are sent only for write reports paged by sheet, and the result arrives with
     * request code 21.
     */
    protected void toShowPage() {
        if (reportUI != null) {
            reportUI.cacheCurrentPageIndexView(getReportOnlyOneID4CacheImage());
        }
        Intent intent = new Intent();
        if (IFContextManager.isPad() || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            intent.setClass(getContext(), IFGalleryActivityHorizontal.class);
        } else {
            intent.setClass(getContext(), IFGalleryActivity.class);
        }
        if (totalPages != 0 && getShowType() == IFReportShowType.WRITE) {
            intent.putExtra("sheets", sheets);
        }
        intent.putExtra("currentPage", reportUI.getCurPageIndex());
        intent.putExtra("totalPages", reportUI.getTotalPages());
        intent.putExtra("reportID", getReportOnlyOneID4CacheImage());
        ((Activity) getContext()).startActivityForResult(intent, 21);
    }

    protected String getReportOnlyOneID4CacheImage() {
        // The node id is preferred as the image cache key. Without a node the url is used, so two
        // reports opened by the same url share cached page views; a report opened from a link has
        // neither, and its reportlet names it.
        return node != null ? node.getId() + "" : url != null ? url : parameters.get("reportlet");
    }

    /**
     * Only outside landscape does it show the bar and set canShowActionBar back to true; in
     * landscape both are left as they are.
     */
    public void toShowActionBar() {
        Configuration cfg = getResources().getConfiguration();
        if (cfg.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            ActionBar actionBar = ((Activity) getContext()).getActionBar();
            if (actionBar != null) {
                if (!actionBar.isShowing()) {
                    actionBar.show();
                }
            }
            canShowActionBar = true;
        }
    }

    public boolean canShowActionBar() {
        return canShowActionBar;
    }

    /**
     * With no node, the report is treated as VIEW, so read requests use page_content/json.
     */
    protected IFReportShowType getShowType() {
        return node != null ? node.getShowType() : IFReportShowType.VIEW;
    }

    public void getEditorResult(int requestCode, IFParaBaseEditor parameterEditor) {
        if (parameterUI != null) {
            parameterUI.getEditorResult(requestCode, parameterEditor);
        }
    }

    public IFReportUI getReportUI() {
        return reportUI;
    }

    /**
     * Goes to the page recorded by the last gotoPage call, or page 0 if gotoPage has not run.
     */
    public void gotoPreviousPage() {
        gotoPage(previousPage);
    }

    /**
     * Moves forward only while reportUI's current page is below its total; does nothing without
     * reportUI.
     */
    @Override
    public void gotoNextPage() {
        if (reportUI != null && reportUI.getCurPageIndex() < reportUI.getTotalPages()) {
            gotoPage(reportUI.getCurPageIndex() + 1);
        }
    }

    public void gotoFirstPage() {
        gotoPage(1);
    }

    /**
     * Despite the name, it steps back one page from reportUI's current page and does nothing on
     * page 1.
     */
    @Override
    public void gotoLastPage() {
        if (reportUI != null && reportUI.getCurPageIndex() > 1) {
            gotoPage(reportUI.getCurPageIndex() - 1);
        }
    }

    /**
     * Takes a one-based page. With sheets, gotoPage(3) loads sheet index 2; without sheets it
     * loads page 3. The current view is cached and remembered as previousPage first.
     */
    public void gotoPage(int pageNumber) {
        if (reportUI != null) {
            reportUI.cacheCurrentPageIndexView(getReportOnlyOneID4CacheImage());
            previousPage = reportUI.getCurPageIndex();
        }
        currentPageIndex = pageNumber;
        if (sheets != null && sheets.length > 0) {
            loadJSONWithoutParaBySheet(pageNumber - 1);
        } else {
            loadJSONWithoutPara(pageNumber);
        }
    }

    /**
     * The cell string is split into column and row by IFColumnRow; null when there is no reportUI.
     */
    public IFWidget getWidgetByCell(String cell) {
        return reportUI != null ? reportUI.getWidgetByCell(IFColumnRow.colFromString(cell), IFColumnRow.rowFromString(cell)) : null;
    }

    public IFWidget getWidgetByName(String widgetName) {
        return reportUI != null ? reportUI.getWidgetByName(widgetName) : null;
    }

    /**
     * Returns an empty array rather than null when there is no reportUI.
     */
    public IFWidget[] getWidgetsByName(String name) {
        return reportUI != null ? reportUI.getWidgetsByName(name) : new IFWidget[0];
    }

    public void verifyReport() {
        if (reportUI != null) {
            reportUI.verifyReport();
        }
    }

    public void writeReport() {
        if (reportUI != null) {
            reportUI.writeReport();
        }
    }

    /**
     * Calls reportUI's verify-and-submit; does nothing when reportUI is null.
     */
    public void verifyAndWrite() {
        if (reportUI != null) {
            reportUI.verifyAndSubmitReport();
        }
    }

    public boolean isNowPrameterOrPageUI() {
        return isNowPrameterOrPageUI;
    }

    /**
     * True whenever the app is used from outside, or when there is no URL and no node.
     */
    protected boolean isFromOutUrl(String urlString) {
        return IFWelcome.isOutAppUsing || (IFStringUtils.isEmpty(urlString) && node == null);
    }

    @Override
    public void leave() {
        // Leaving is routed through the activity's back press, so the activity's normal back
        // handling runs.
        if (myContext != null) {
            ((Activity) myContext).onBackPressed();
        }
    }
}
