/*
 * Drives a form screen: it fetches the form's page description from the server, optionally shows a
 * parameter panel first, then builds the form view that fits the device and orientation and
 * attaches it to the script scope. initViewContentUI either rebuilds from a cached page JSON or
 * requests one asynchronously, and loadFormViewSuccess then uses the response to decide whether a
 * parameter panel comes first. Submitting the panel posts its values to the server before handing
 * them to loadFormContentWithParas. The content builders store the JSON in the cache, create a
 * pad, landscape-phone or portrait-phone form view, and swap it into the view flipper. The form
 * view calls back into this activity through the handler interface for parameters, favourites and
 * hyperlinks.
 */
package com.fr.android.form;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fr.android.base.IFArrayUtils;
import com.fr.android.parameter.ui.IFParameterUI4Pad;
import com.fr.android.parameter.ui.IFParameterUI4Phone;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.IFBaseViewCacheValue;
import com.fr.android.report.IFReportNode;
import com.fr.android.script.IFJSOperator4Pad;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFWebHelper;
import com.fr.android.ui.Callback;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.effects.Effectstype;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

public class IFFormActivity extends IFBaseFormViewActivity implements IFFormHandler {


    /**
     * Toast text shown by doShowParameter when the loaded form has no parameter panel.
     */
    private static final String NO_PARAMETER = "没有参数界面";
    /**
     * Static, so it is shared by every instance through getIndex and setIndex; onDestroy resets it
     * to -1.
     */
    private static int index = -1;

    /**
     * Set from the "node" extra by getParametersFromHyperlinkIntent, and only when no "tpl" extra
     * is present, so it stays null for template drill-downs; the favourite flag and the title both
     * depend on it.
     */
    private IFReportNode node;
    private String serverURL;

    /**
     * When set before loadFormContentSuccess runs, these widgets are passed to the new form's
     * doMakeNotificationBubble.
     */
    private ArrayList<IFWidget> lastWidgets;

    /**
     * Creates a fresh pad script operator bound to the parameter panel; initFormJS replaces the
     * operator only when hasParam is false, so with a panel this one is kept and later receives
     * formUI.
     */
    protected void initJS(IFParameterUI4Pad ui) {
        form = new IFJSOperator4Pad();
        form.setParameterUI4Pad(ui);
    }

    protected void initViewContentUI() {
        // The cache can be absent on first entry; creating it here lets the success callbacks
        // record the page JSON and the parameter flag.
        if (baseViewCacheValue == null) {
            baseViewCacheValue = new IFBaseViewCacheValue();
        }

        // A cached page JSON skips the network, and the stored parameter flag selects which
        // builder rebuilds the view.
        if (baseViewCacheValue.getPageJSON() != null) {
            hasParam = baseViewCacheValue.isHasParameterUI();
            if (hasParam) {
                loadFormContentWithParasSuccess(baseViewCacheValue.getPageJSON());
            } else {
                loadFormContentSuccess(baseViewCacheValue.getPageJSON());
            }
        } else {
            initViewFlipper();

            hasParam = false;

            serverURL = IFContextManager.getCurrentUrl();
            String op = "";
            String entry = "";
            Map<String, String> paramaps = getParametersFromHyperlinkIntent();

            // "id" is present only when a node extra supplied it; then the request targets
            // fs_main/entry_report, otherwise op and entry stay empty and the "formlet" parameter
            // drives the request.
            if (paramaps.containsKey("id")) {
                op = "fs_main";
                entry = "entry_report";
            }

            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(serverURL, op, entry, paramaps, new Callback<JSONObject>() {
                @Override
                public void load(JSONObject json) {
                    loadFormViewSuccess(json);
                }

                @Override
                public void loadFail() {
                    loadFormViewFail();
                }
            }, this);
        }
    }

    protected String getTestViewName() {
        Intent intent = getIntent();
        IFReportNode node = intent.getParcelableExtra("node");

        // Empty when the intent carries no node, such as a template drill-down.
        return node != null ? node.getText() : "";
    }

    /**
     * hasParam needs both a "parameter" key and a true "isShowWindow": a response with only
     * {"parameter":{...}} loads the form directly. The flag is cached so a later cached rebuild
     * takes the same branch.
     */
    protected void loadFormViewSuccess(JSONObject json) {
        paraJSON = json;
        sessionID = paraJSON.optString("sessionid");
        hasParam = paraJSON.has("parameter") && paraJSON.optBoolean("isShowWindow");
        if (baseViewCacheValue != null) {
            baseViewCacheValue.setHasParameterUI(hasParam);
        }
        if (hasParam) {
            initParamUI(paraJSON.optBoolean("delay"));
        } else {
            loadFormContent();
        }
    }

    public void initFormJS() {
        // 将java对象映射到js环境
        Object wrappedOut = Context.javaToJS(this, scope);
        ScriptableObject.putProperty(scope, "options", wrappedOut);

        if (!hasParam) {
            form = new IFJSOperator4Pad();
        }
        form.setFormUI(formUI);
    }

    /**
     * With delay false the panel's doClick runs at once and the panel is added only if its values
     * fail validation; with delay true it is always added and slides in from the right.
     */
    protected void initParamUI(boolean delay) {
        if (IFContextManager.isPad()) {
            parameterUI = new IFParameterUI4Pad(this, jsCx, scope, paraJSON, getBaseUrl(), IFReportShowType.VIEW);
        } else {
            parameterUI = new IFParameterUI4Phone(this, jsCx, scope, paraJSON, getBaseUrl(), IFReportShowType.VIEW);
        }
        parameterUI.setType("frm");
        parameterUI.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parameterUI.setOnOKListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pad设置标志
                if (IFContextManager.isPad()) {
                    IFContextManager.setInParaUI(false);
                }
                // On invalid input an error message is shown and the panel stays on screen.
                if (parameterUI.checkValid()) {
                    // 是否处理customparas
                    parameterUI.checkCustom();
                    doLoadWithPara();
                } else {
                    IFUIMessager.error(IFFormActivity.this, "参数填写存在错误", parameterUI.getErrorMsg());
                }
            }
        });
        parameterUI.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doWhenParameterUICancel();
            }
        });
        if (!delay) {
            parameterUI.doClick();
            if (!parameterUI.checkValid()) {
                viewFlipper.addView(parameterUI);
            }
        } else {
            viewFlipper.addView(parameterUI);
            start(Effectstype.Slideright);
        }
        if (IFContextManager.isPad()) {
            initJS((IFParameterUI4Pad) parameterUI);
        }
    }

    /**
     * Posts the panel result as "__parameters__" plus the session id to fr_dialog/parameters_d; on
     * success the server's reply text is ignored and the panel result is read again and passed on.
     */
    private void doLoadWithPara() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("__parameters__", parameterUI.getResultObject().toString());
        parameters.put("sessionID", sessionID);
        IFNetworkHelper.loadTextString(getBaseUrl(), "fr_dialog", "parameters_d",
                parameters, new Callback<String>() {
                    @Override
                    public void load(String obj) {
                        loadFormContentWithParas(parameterUI.getResultObject().toString());
                    }

                    @Override
                    public void loadFail() {

                    }
                });
    }

    /**
     * Without a built form there is nothing to go back to, so cancelling finishes the activity. On
     * a pad the existing form simply replaces the panel; on a phone the form is rebuilt from the
     * cached JSON only when the screen orientation no longer matches the one the form was built
     * for.
     */
    private void doWhenParameterUICancel() {
        if (IFContextManager.isPad()) {
            IFContextManager.setInParaUI(false);
        }
        if (formUI != null) {
            if (IFContextManager.isPad()) {
                viewFlipper.removeAllViews();
                viewFlipper.addView(formUI);
            } else {
                // 表单界面方向与当前屏幕方向不一致时重新加载
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // For example, a form built in landscape reports not-portrait, so after
                    // rotating to portrait it is rebuilt.
                    if (!formUI.isOrientationPortrait()) {
                        loadFormContentWithParasSuccess(baseViewCacheValue.getPageJSON());
                    }
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (formUI.isOrientationPortrait()) {
                        loadFormContentWithParasSuccess(baseViewCacheValue.getPageJSON());
                    }
                }
            }
        } else {
            finish();
        }
    }

    protected void loadFormViewFail() {
        // The dialog is skipped if the activity is no longer running; its button dismisses the
        // dialog and closes the activity.
        if (IFContextManager.isActivityRunning(this)) {
            IFUIMessager.operation(this, "数据加载失败！请检查您的网络连接或者服务器配置！", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IFUIMessager.dismiss();
                    finish();
                }
            });
        }
    }

    /**
     * A "tpl" extra yields a "formlet" entry plus the entries that
     * IFWebHelper.putParaStringIntMaps parses from the "para" extra, and registers this activity
     * as drilled; otherwise a "node" extra yields its id as "id". With neither, the map is empty.
     */
    protected Map<String, String> getParametersFromHyperlinkIntent() {
        Intent intent = getIntent();

        Map<String, String> parameters = new HashMap<String, String>();

        String tpl = getIntent().getStringExtra("tpl");
        if (tpl != null) {
            parameters.put("formlet", tpl);
            IFContextManager.addDrilledActivity(this);
            String paraText = intent.getStringExtra("para");
            IFWebHelper.putParaStringIntMaps(paraText, parameters);
        } else {
            node = intent.getParcelableExtra("node");
            if (node != null) {
                parameters.put("id", node.getId() + "");
            }
        }

        return parameters;
    }

    protected void loadFormContentSuccess(JSONObject json) {

        if (baseViewCacheValue != null) {
            baseViewCacheValue.setPageJSON(json);
        }
        if (IFContextManager.isPad()) {
            // The final constructor argument is true only when the node is among the favourites,
            // so it is false whenever node is null.
            if (node != null && IFLocalHistory.getFavourite().contains(node)) {
                formUI = new IFForm4Pad(this, jsCx, scope, json, sessionID, true);
            } else {
                formUI = new IFForm4Pad(this, jsCx, scope, json, sessionID, false);
            }
            formUI.getToolbar().hideFilter(!hasParam);
        } else {
            // Phones choose the view by current orientation; the landscape view also receives
            // hasParam.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (node != null && IFLocalHistory.getFavourite().contains(node)) {
                    formUI = new IFForm4PhoneHorizontal(this, jsCx, scope, json, sessionID, true, hasParam, false);
                } else {
                    formUI = new IFForm4PhoneHorizontal(this, jsCx, scope, json, sessionID, false, hasParam, false);
                }

            } else {
                if (node != null && IFLocalHistory.getFavourite().contains(node)) {
                    formUI = new IFForm4Phone(this, jsCx, scope, json, sessionID, true);
                } else {
                    formUI = new IFForm4Phone(this, jsCx, scope, json, sessionID, false);
                }
            }
        }
        // The filter button is hidden when no parameter panel exists.
        formUI.getToolbar().hideFilter(!hasParam);

        formUI.setHandler(this);
        formUI.setId(998);
        initFormUITitle();
        // Clears the parameter panel or any previous form before the new view is shown.
        viewFlipper.removeAllViews();
        viewFlipper.addView(formUI);
        // Runs after formUI is assigned, because initFormJS hands formUI to the script operator.
        initFormJS();
        if (null != lastWidgets) {
            formUI.doMakeNotificationBubble(lastWidgets);
        }
    }

    /**
     * A close button appears once more than two drilled activities are registered. The title comes
     * from the node's text, or from the "title" extra when there is no node; an empty value keeps
     * the view's own title.
     */
    protected void initFormUITitle() {
        if (formUI != null) {
            if (IFContextManager.getDrilledNum() > 2) {
                formUI.showClose();
            }
            if (node != null) {
                if (IFStringUtils.isNotEmpty(node.getText())) {
                    formUI.setTitle(node.getText());
                }
            } else {
                String title = getIntent().getStringExtra("title");
                if (IFStringUtils.isNotEmpty(title)) {
                    formUI.setTitle(title);
                }
            }
        }
    }

    /**
     * Builds the same device- and orientation-specific view as loadFormContentSuccess, but
     * null-checks the toolbar and neither calls initFormJS nor shows notification bubbles.
     */
    protected void loadFormContentWithParasSuccess(JSONObject json) {
        if (baseViewCacheValue != null) {
            baseViewCacheValue.setPageJSON(json);
        }
        viewFlipper.removeAllViews();
        if (IFContextManager.isPad()) {
            if (node != null && IFLocalHistory.getFavourite().contains(node)) {
                formUI = new IFForm4Pad(this, jsCx, scope, json, sessionID, true);
            } else {
                formUI = new IFForm4Pad(this, jsCx, scope, json, sessionID, false);
            }
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (node != null && IFLocalHistory.getFavourite().contains(node)) {
                    formUI = new IFForm4PhoneHorizontal(this, jsCx, scope, json, sessionID, true, hasParam, false);
                } else {
                    formUI = new IFForm4PhoneHorizontal(this, jsCx, scope, json, sessionID, false, hasParam, false);
                }

            } else {
                if (node != null && IFLocalHistory.getFavourite().contains(node)) {
                    formUI = new IFForm4Phone(this, jsCx, scope, json, sessionID, true);
                } else {
                    formUI = new IFForm4Phone(this, jsCx, scope, json, sessionID, false);
                }
            }
        }

        if (formUI.getToolbar() != null) {
            formUI.getToolbar().hideFilter(!hasParam);
        }

        formUI.setHandler(this);
        initFormUITitle();
        formUI.setId(998);
        viewFlipper.removeAllViews();
        viewFlipper.addView(formUI);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        index = -1;
    }

    @Override
    public void doShowParameter() {
        if (hasParam) {
            if (parameterUI == null) {
                initParamUI(true);
            } else {
                addParaView();
            }
        } else {
            IFUIMessager.toast(this, NO_PARAMETER, 1000);
        }
    }

    @Override
    public void doShowForm(String paras) {
        loadFormContent();
    }

    @Override
    public void doCollect() {
        if (node != null && formUI != null) {
            try {
                if (IFLocalHistory.getFavourite().contains(node)) {
                    node.setFavorite(false, this, formUI.getToolbar());
                } else {
                    node.setFavorite(true, this, formUI.getToolbar());
                }
            } catch (IOException e) {
                IFLogger.error(e.getMessage());
            }
        }
    }

    public static int getIndex() {
        return index;
    }

    public static void setIndex(int index) {
        IFFormActivity.index = index;
    }

    @Override
    public void doHyperLinkDynamic(String paras) {
        Map<String, String> paraMap = getFormMapWithParas(paras);
        IFNetworkHelper.loadTextString(getBaseUrl(), "fr_dialog", "parameters_d",
                paraMap, new Callback<String>() {
                    @Override
                    public void load(String obj) {
                        loadFormContentWithParas(obj);
                    }

                    @Override
                    public void loadFail() {

                    }
                });
    }

    @Override
    public void doRelatedHyperlink(String paras, String name) {
        if (formUI != null) {
            List<IFWidget> widgets = formUI.getWidgets();
            if (IFArrayUtils.getLength(widgets.toArray()) == 0) {
                return;
            }

            for (IFWidget w : widgets) {
                String widgetName = w.getWidgetName();
                if (IFUIHelper.equalsNoCap(name, widgetName)) {
                    w.doHyperLinkDynamic(paras);
                    return;
                }
            }
        }
    }

    public ArrayList<IFWidget> getLastWidgets() {
        return lastWidgets;
    }

    public void setLastWidgets(ArrayList<IFWidget> lastWidgets) {
        this.lastWidgets = lastWidgets;
    }
}
