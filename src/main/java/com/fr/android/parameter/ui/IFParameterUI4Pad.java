/*
 * Builds a tablet parameter panel: a right-aligned, width-capped white column with a toolbar, a
 * scrolling list of labels on the left and one editor slot on the right. The constructor parses
 * the report JSON's "parameter" array into IFParameter objects, each paired with a label,
 * registers their linkage and value dependencies, then runs linkage once on the initial values.
 * Clicking a label first commits the editor already shown through saveLastData, then builds or
 * reuses a cached editor for the clicked parameter, so currentEditor, currentParameter and
 * currentLabel carry state from one click to the next. OK validates, posts every server value as
 * JSON, then loads the refreshed page content and hands it to the SelectListener; Cancel only
 * notifies the listener.
 */
package com.fr.android.parameter.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.convert.IFParameterConverter;
import com.fr.android.parameter.convert.IFParameterConverterFactory;
import com.fr.android.parameter.ui.uitools.IFParaLabel4Pad;
import com.fr.android.parameter.ui.uitools.IFParaLabelSwitch;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.ui.uitools.IFParameterToolbar;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.IFParaValidator;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.event.SelectListener;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.ui.Callback;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLinkageHelper;
import com.fr.android.utils.IFNetworkHelper;
import com.fr.android.utils.IFValueDependenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Keeps three views of the same parameters in step: parameterList and widgets hold the same
 * IFParameter objects, and labelList holds one label per parameter, matched to it by widget name.
 */
public class IFParameterUI4Pad extends IFParameterUI {
    private SelectListener listener;
    /**
     * Holds every entry that had a widget object and a supported type, in JSON order; validation,
     * result building, linkage and value-dependence lookups all scan this list.
     */
    private ArrayList<IFParameter> parameterList;
    private IFParameterToolbar toolbar;
    /**
     * Filled only by write2Result through getResultObject, which rewrites each parameter's key on
     * every call; resultMap gets the same values as plain strings and stays empty until
     * getResultObject has run.
     */
    private JSONObject resultObject;
    /**
     * Set by the built-in OK handler: true only when saveLastData and checkValid both passed on
     * the last tap.
     */
    private boolean isValid;
    /**
     * Rebuilt from empty by each checkValid call and shown in the error dialog when OK fails.
     */
    private String errMsg;

    private Map<String, String> resultMap;
    private ArrayList<IFParaLabel4Pad> labelList;
    private IFParaValidator validator;

    private LinearLayout container;

    private LinearLayout widgetLayout;
    private ScrollView widgetLabelView;
    private LinearLayout widgetEditorLayout;
    /**
     * currentEditor, currentParameter and currentLabel are assigned together in initRightLabel and
     * stay null until the first editor opens; saveLastData reads currentEditor whenever
     * currentParameter is non-null, so the three must always change together.
     */
    private IFParaBaseEditor currentEditor;
    private IFParameter currentParameter;
    private IFParaLabel4Pad currentLabel;

    private IFValueDependenceHelper valueDependenceHelper;
    private IFLinkageHelper linkageHelper;
    /**
     * Screen width in pixels, capped at 640dp; the label column and every editor take half of it.
     */
    private int width;

    /**
     * Caches one editor per widget name, so reopening a parameter keeps its editor's state; an
     * entry is rebuilt only when the parameter's needRefresh flag is set by linkage or a value
     * dependency.
     */
    private Map<String, IFParaBaseEditor> editorMap;
    private ArrayList<IFWidget> widgets;
    private LinearLayout scrollContainer;

    private org.mozilla.javascript.Context jsCx;
    private Scriptable scope;
    private String url;
    private String sessionID;

    /**
     * Number of entries in the "sheets" array; zero selects loadPageContent after OK, any other
     * count selects loadPageContentBySheet.
     */
    private int totalpages = 0;
    private Context context;
    private IFReportShowType showType;

    public IFParameterUI4Pad(Context context,
                             org.mozilla.javascript.Context jsCx,
                             Scriptable scope,
                             JSONObject jsonObject, String url, IFReportShowType showType) {
        super(context);
        this.context = context;
        this.jsCx = jsCx;
        this.scope = scope;
        // Keeps the address returned by the inherited getServer rather than the raw url; it is the
        // fallback whenever IFContextManager has no current url.
        this.url = getServer(url);
        this.sessionID = jsonObject.optString("sessionid");

        if (jsonObject.has("sheets")) {
            totalpages = jsonObject.optJSONArray("sheets").length();
        }

        this.showType = showType;

        validator = new IFParaValidator(context);
        valueDependenceHelper = new IFValueDependenceHelper();
        // widgets is still null at this point because initParas runs later; initWidgetLabel hands
        // the filled list to the helper through setWidgetList.
        linkageHelper = new IFLinkageHelper(widgets);

        // Order matters: initParas sets width and creates the collections, initLayout and
        // initWidgetList size their views from width, and initWidgetLabel adds labels to
        // scrollContainer, which exists only after initWidgetList.
        initParas();
        initLayout();
        initWidgetList();
        initWidgetLabel(jsonObject);
    }

    @Override
    public SelectListener getListener() {
        return listener;
    }

    @Override
    public void setSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    @Override
    public JSONObject getResultObject() {
        // Each call first writes every parameter's current server value into resultObject and
        // resultMap, so the returned object reflects the latest edits; the same JSONObject
        // instance is returned each time.
        for (IFParameter parameter : parameterList) {
            write2Result(parameter);
        }
        return resultObject;
    }

    public Map<String, String> getResultMap() {
        return resultMap;
    }

    @Override
    public String getSessionID() {
        return sessionID;
    }

    @Override
    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    private void initParas() {
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        WindowManager wm = ((Activity) getContext())
                .getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        // With a display density of 2, 640dp is 1280px, so a 1536px-wide screen is cut to 1280px
        // while a 1200px screen keeps 1200px.
        if (width > IFHelper.dip2px(getContext(), 640)) {
            width = IFHelper.dip2px(getContext(), 640);
        }

        labelList = new ArrayList<IFParaLabel4Pad>();
        parameterList = new ArrayList<IFParameter>();
        resultObject = new JSONObject();
        resultMap = new HashMap<String, String>();
        widgets = new ArrayList<IFWidget>();
        editorMap = new HashMap<String, IFParaBaseEditor>();

    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        this.setClickable(true);
        this.setBackgroundColor(Color.WHITE);
        this.setGravity(Gravity.RIGHT);
        // The translucent dark color (alpha 100) replaces the white set above, shading whatever
        // lies outside the white container; RIGHT gravity pushes the container to the right edge.
        this.setBackgroundColor(Color.argb(100, 20, 20, 20));

        container = new LinearLayout(getContext());
        container.setLayoutParams(new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.MATCH_PARENT));
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);


        // The container is added first and the toolbar before widgetLayout, so the toolbar sits
        // above the label and editor row.
        this.addView(container);
        initToolbar();

        widgetLayout = new LinearLayout(getContext());
        widgetLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        widgetLayout.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(widgetLayout);
    }

    /**
     * 初始化工具条
     */
    private void initToolbar() {
        toolbar = new IFParameterToolbar(getContext());
        toolbar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        toolbar.setTitle("参数选择");
        toolbar.setCancelButton("取消");
        toolbar.setNoshadow(true);
        container.addView(toolbar);

        // Cancel clears the in-parameter-UI flag and calls listener.onCancel, so setSelectListener
        // must have been called before the user can tap it.
        toolbar.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IFContextManager.setInParaUI(false);
                listener.onCancel();
            }
        });

        toolbar.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The open editor's value is saved first, then validated. Only a fully valid set
                // reaches checkCustom and the request, which sends the JSON built by getResultObject.
                if (saveLastData() && checkValid()) {
                    isValid = true;
                    checkCustom();//检查用户自定义控件值
                    IFContextManager.setInParaUI(false);
                    // Sends all parameter values as one JSON string under "__parameters__",
                    // together with the session id and a mobile flag, to the fr_dialog /
                    // parameters_d endpoint.
                    Map<String, String> parameters = new HashMap<String, String>();
                    parameters.put("__parameters__", getResultObject().toString());
                    parameters.put("sessionID", sessionID);
                    parameters.put("_mobileapp_", "true");
                    IFNetworkHelper.loadTextString(url, "fr_dialog", "parameters_d",
                            parameters,
                            new Callback<String>() {
                                @Override
                                public void load(String data) {
                                    // The response text is not parsed here; it only triggers the
                                    // second request, which fetches the page content.
                                    if (totalpages == 0) {
                                        loadPageContent(data);
                                    } else {
                                        loadPageContentBySheet(data);
                                    }
                                }

                                @Override
                                public void loadFail() {
                                }
                            });

                } else {
                    // Shows the text gathered in errMsg under a fixed title; the panel stays open
                    // so the user can correct the values.
                    isValid = false;
                    IFUIMessager.error(context, "参数填写存在错误", errMsg);

                }

            }
        });

    }

    @Override
    public void setOnOKListener(View.OnClickListener onOKListener) {
        // Forwards to the toolbar, the same setter initToolbar uses to install the built-in OK
        // handler.
        toolbar.setOnOkListener(onOKListener);
    }

    @Override
    public void setOnCancelListener(View.OnClickListener onCancelListener) {
        toolbar.setOnCancelListener(onCancelListener);
    }

    /**
     * 在确定按钮调用所有参数校验。 分别判断每个参数的使用情况。
     */
    @Override
    public boolean checkValid() {
        // Checks every parameter instead of stopping at the first failure, so each invalid
        // parameter's label is marked with setError and its message is added to errMsg; the result
        // is true only when none failed.
        boolean allCorrect = true;
        errMsg = "";
        for (int i = 0; i < parameterList.size(); i++) {
            IFParameter parameter = parameterList.get(i);
            if (!validator.isValid(parameter.getValue(), parameter.getOptions())) {
                String name = parameter.getWidgetName();
                for (int j = 0; j < labelList.size(); j++) {
                    // Labels are matched to the parameter by widget name, so every label sharing
                    // that name is marked and adds its own text to the message.
                    if (IFComparatorUtils.equals(labelList.get(j).getWidgetName(), name)) {
                        labelList.get(j).setError();
                        errMsg = IFUIHelper.makeWrapStr(errMsg, labelList.get(j).getLabel() + "", validator.getLastErrorMsg());
                    }
                }

                if (!allCorrect) {
                    errMsg = errMsg.substring(1);
                }
                allCorrect = false;
            }
        }
        return allCorrect;
    }

    @Override
    public void checkCustom() {
        // Runs once per parameter after checkValid passed, before the result JSON is built and
        // sent.
        for (IFParameter parameter : parameterList) {
            parameter.checkCustomValue();
        }
    }


    /**
     * Another setter, spelled with a lowercase k, that forwards to the same toolbar method as
     * setOnOKListener.
     */
    public void setOnOkListener(View.OnClickListener onOkListener) {
        toolbar.setOnOkListener(onOkListener);
    }

    /**
     * 初始化列表
     */
    private void initWidgetList() {
        widgetLabelView = new ScrollView(getContext());
        // The left column is half of width; after it come a 1dp gray divider and the editor area,
        // which takes the remaining space.
        widgetLabelView.setLayoutParams(new LinearLayout.LayoutParams(
                width / 2, LinearLayout.LayoutParams.MATCH_PARENT));
        widgetLabelView.setBackgroundColor(Color.WHITE);
        widgetLayout.addView(widgetLabelView);

        scrollContainer = new LinearLayout(getContext());
        scrollContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        scrollContainer.setOrientation(LinearLayout.VERTICAL);
        widgetLabelView.addView(scrollContainer);

        ImageView line = new ImageView(getContext());
        line.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), 1), LinearLayout.LayoutParams.MATCH_PARENT));
        line.setBackgroundColor(Color.GRAY);
        widgetLayout.addView(line);

        widgetEditorLayout = new LinearLayout(getContext());
        widgetEditorLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        widgetEditorLayout.setGravity(Gravity.TOP);
        widgetLayout.addView(widgetEditorLayout);

    }

    /**
     * 初始化编辑器
     */
    private void initEditor(IFWidget widget) {
        // Only one editor is shown at a time; passing null just empties the slot.
        widgetEditorLayout.removeAllViews();
        if (widget != null) {
            widgetEditorLayout.addView(widget);
        }
    }

    /**
     * 解析主json文件,设置参数选择区
     */
    private void initWidgetLabel(JSONObject jsonObject) {
        // The "parameter" array must be present: optJSONArray returns null when the key is
        // missing, and length() would then throw.
        JSONArray parameterArray = jsonObject.optJSONArray("parameter");
        for (int i = 0; i < parameterArray.length(); i++) {
            JSONObject parameterObject = parameterArray.optJSONObject(i);
            JSONObject widgetOptions = parameterObject.optJSONObject("widget");
            if (widgetOptions != null) {
                String type = widgetOptions.optString("type");
                // Entries with no widget object or an unsupported type get no label and no
                // IFParameter, so they never appear in validation or in the result JSON.
                if (IFParaWidgetEditorFactory.checkSupport(type)
                        || IFParaWidgetEditorFactory.hasNoEditor(type)
                        || IFParaWidgetEditorFactory.compatChildElement(type)) {
                    IFParaLabel4Pad label;
                    // Checkbox widgets use the switch label; every other supported type uses the
                    // plain tablet label.
                    if (IFComparatorUtils.equals("checkbox", type)) {
                        label = new IFParaLabelSwitch(getContext());
                    } else {
                        label = new IFParaLabel4Pad(getContext());
                    }

                    initLabel(label, parameterObject, i);
                    labelList.add(label);
                    scrollContainer.addView(label);
                }
            }
        }
        // The linkage helper gets the full widget list only after every label exists, and
        // preLinkage then runs once on the initial values.
        linkageHelper.setWidgetList(widgets);
        preLinkage();
    }

    private void preLinkage() {
        // Pushes each widget's starting value through doLinkage, so dependents start reset and
        // already hold the parent value in their dependency map.
        for (IFWidget widget : widgets) {
            doLinkage(widget.getWidgetName(), widget.getValue());
        }
    }

    /**
     * 初始化参数选择区单个Label
     */
    private void initLabel(final IFParaLabel4Pad label,
                           JSONObject parameterObject, int index) {
        // Falls back to placeholder texts when the JSON has no label; the value placeholder is
        // replaced once the parameter exists.
        String labelText = parameterObject.optString("label", "请选择参数条件");
        label.setLabelText(labelText);
        label.setValue("请选择参数值");
        JSONObject widgetOptions = parameterObject.optJSONObject("widget");
        if (widgetOptions != null) {
            widgetOptions = handleAbsolute(widgetOptions);
            String type = widgetOptions.optString("type");
            String name = widgetOptions.optString("widgetName");
            label.setWidgetName(name);
            // The converter is chosen by widget type and gets the widget's "listeners" array.
            IFParameterConverter converter = IFParameterConverterFactory
                    .getParameterConverter(type,
                            widgetOptions.optJSONArray("listeners"));
            final IFParameter parameter = new IFParameter(getContext(), name,
                    labelText, converter, widgetOptions, sessionID);
            parameter.setJsEnv(this.jsCx, this.scope);
            parameterList.add(parameter);
            // The same object goes into both lists: parameterList for validation and results,
            // widgets for the linkage helper.
            widgets.add(parameter);
            label.setParameter(parameter);

            if (widgetOptions.optBoolean("invisible")) {
                parameter.setVisible(false);
            }

            // The label shows the parameter's display value and icon, not its server value.
            label.setValue(parameter.getValue4Label());
            label.setIcon(parameter.getImage(context));
            linkageHelper.addWidgetName(name);
            linkageHelper.addDependence(widgetOptions);
            // Registers this widget's name against the names listed in its value dependencies;
            // doValueDep later follows these links when a value changes.
            valueDependenceHelper.addDependence(parameter.getDependence(), name);
            if (!parameter.isVisible()) {
                label.setVisibility(GONE);
            }
            // The click handler is installed first; a parameter disabled at start then gets a
            // label that is neither clickable nor enabled.
            initLabelClickEvent(label, parameter, widgetOptions, type);
            if (!parameter.isEnabled()) {

                label.setClickable(false);
                label.setEnabled(false);
            }
            // afterinit fires only after the label shows the initial value and all helpers know
            // the widget.
            parameter.fireEvent("afterinit");
        }

    }

    /**
     * 初始化参数标签点击事件
     *
     * @param label         标签
     * @param parameter     参数
     * @param widgetOptions 控件属性
     * @param type          控件类型
     */
    private void initLabelClickEvent(final IFParaLabel4Pad label,
                                     final IFParameter parameter,
                                     final JSONObject widgetOptions, final String type) {
        label.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The flag is set before the enabled check, so it is set even when the click only
                // shows the disabled toast.
                IFContextManager.setInParaUI(true);
                if (parameter.isEnable()) {
                    // If committing the open editor fails validation, the click stops here and the
                    // previous editor stays open with its label still selected.
                    if (saveLastData()) {
                        clearSelected();
                        fireJsEvent(parameter);
                        refreshLabels();
                        initRightLabel(parameter, label, type);//右侧展示控件
                    }
                } else {
                    showDisabledMessage();
                }
            }
        });

        // These calls replace the generic listener set above, because an Android View keeps only
        // one OnClickListener.
        if (IFComparatorUtils.equals(type, "button")) {
            initLabelClick4Button(label, parameter, widgetOptions, type);
        }
        if (IFComparatorUtils.equals(type, "checkbox")) {
            initLabelClick4Checkbox(label, parameter, widgetOptions, type);
        }

    }


    /**
     * 按钮标签特殊处理
     *
     * @param label         标签
     * @param parameter     参数
     * @param widgetOptions 控件属性
     * @param type          类型
     */
    private void initLabelClick4Button(final IFParaLabel4Pad label,
                                       final IFParameter parameter,
                                       JSONObject widgetOptions, final String type) {
        // A button label shows the widget's "text" and only fires the JS events on click; no
        // editor opens and nothing is committed.
        label.setLabelText(widgetOptions.optString("text", "请选择参数条件"));
        label.setButtonMode();
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (parameter.isEnable()) {
                    clearSelected();
                    fireJsEvent(parameter);
                    refreshLabels();
                } else {
                    showDisabledMessage();
                }
            }
        });
    }

    /**
     * checkbox标签特殊处理
     *
     * @param label         标签
     * @param parameter     参数
     * @param widgetOptions 控件属性
     */
    private void initLabelClick4Checkbox(final IFParaLabel4Pad label, final IFParameter parameter, JSONObject widgetOptions, final String type) {
        // A checkbox is toggled directly through didClickItem with no editor; its new value is
        // then pushed to the label, to linkage and to value dependencies.
        label.setLabelText(widgetOptions.optString("text", "请选择参数条件"));
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (parameter.isEnable()) {
                    if (saveLastData()) {
                        clearSelected();
                        fireJsEvent(parameter);
                        parameter.didClickItem(getContext(), jsCx, scope, 0, type, sessionID);

                        String sourceName = parameter.getWidgetName();
                        String value = parameter.getValue();
                        label.setValue(value);
                        doLinkage(sourceName, value);
                        // The same string is used as both the display value and the real value for
                        // the dependents.
                        doValueDep(sourceName, value, value);
                        refreshLabels();
                    }
                } else {
                    showDisabledMessage();
                }
            }
        });
    }

    private void showDisabledMessage() {
        // Short toast (300) shown for any click on a disabled parameter.
        IFUIMessager.toast(getContext(), "控件不可用", 300);
    }

    private void fireJsEvent(IFParameter parameter) {
        // Fires beforeedit before click, so scripts bound to click see any changes made in
        // beforeedit.
        parameter.fireEvent("beforeedit");
        parameter.fireEvent("click");
    }

    /**
     * 点击另一个标签需要保存上一项数据
     *
     * @return 校验失败返回false
     */
    private boolean saveLastData() {
        // Returns true when there is nothing to commit. If a script or value dependency marked the
        // parameter as updated, its own value is kept and the editor is ignored; otherwise the
        // editor value is stored only when it differs from the parameter and passes validation. An
        // unchanged value returns true with no linkage.
        boolean result = true;
        if (currentParameter != null) {
            String widgetName = currentParameter.getWidgetName();
            String value = currentEditor.getValue();
            String realValue = currentEditor.getRealValue();
            // afteredit fires before isUpdated is read, so a script in that event can decide which
            // branch runs.
            currentParameter.fireEvent("afteredit");
            if (currentParameter.isUpdated()) {
                currentParameter.setEdited(true);
                currentLabel.setValue(currentParameter.getValue());
                currentLabel.setNormal();
                // Linkage receives the editor's real value even on this path, where the label
                // shows the parameter's own value.
                doLinkage(widgetName, realValue);
                doValueDep(widgetName, value, realValue);
            } else {
                // Labels are refreshed first because the afteredit event may have changed
                // visibility or enabled state.
                refreshLabels();
                if (!IFComparatorUtils.equals(currentParameter.getValue(), value)) {
                    if (validator.isValid(value,
                            currentParameter.getOptions())) {
                        currentParameter.setEdited(true);
                        currentParameter.setValue(value);
                        currentParameter.setRealValue(realValue);
                        currentLabel.setValue(currentParameter.getValue());
                        currentLabel.setNormal();
                        doLinkage(widgetName, realValue);
                        doValueDep(widgetName, value, realValue);
                    } else {
                        // On failure nothing is stored, the toast shows the validator's message
                        // and false blocks the pending label switch or OK.
                        IFUIMessager.toast(getContext(),
                                validator.getLastErrorMsg(), 1000);
                        result = false;
                    }
                }
            }
        }
        return result;

    }

    /**
     * 级联计算
     */
    private void doLinkage(String sourceName, String realValue) {
        // Acts only when the helper reports dependents of sourceName; each of them gets a map
        // holding just this source name and its real value.
        if (linkageHelper.generateLinkage(sourceName)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put(sourceName, realValue);
            refreshLinkedWidget(map, linkageHelper.getLinkedWidget());
        }
    }

    /**
     * 按照级联链路,刷新参数框及标签
     */
    public void refreshLinkedWidget(Map<String, String> depPara,
                                    ArrayList<IFWidget> widgets) {
        // A null list does nothing. Each linked widget's parameter is reset, its options
        // rewritten, given the new dependency map and flagged for refresh so initRightLabel
        // rebuilds its editor next time; its label is blanked.
        if (widgets != null) {
            for (IFWidget widget : widgets) {
                String name = widget.getWidgetName();
                for (IFParameter linkedParameter : parameterList) {
                    if (IFComparatorUtils.equals(linkedParameter.getWidgetName(),
                            name)) {
                        linkedParameter.reset();
                        linkedParameter.write2Option();
                        linkedParameter.setDepParaMap(depPara);
                        linkedParameter.setNeedRefresh(true);
                    }
                }
                for (IFParaLabel4Pad label : labelList) {
                    if (IFComparatorUtils.equals(label.getWidgetName(), name)) {
                        label.setValue("");
                    }
                }
            }
        }

    }

    /**
     * 初始化编辑选择框
     */
    private void initRightLabel(final IFParameter parameter,
                                final IFParaLabel4Pad label, final String type) {
        // Example: the first click on a parameter builds its editor and caches it; a second click
        // reuses the cached one unless linkage or a value dependency set needRefresh in between.
        IFParaBaseEditor editor = editorMap.get(parameter.getWidgetName());
        if (editor == null || parameter.isNeedRefresh()) {
            editor = IFParaWidgetEditorFactory.createParaWidget(getContext(),
                    jsCx, scope, parameter.getOptions(), sessionID);
            parameter.setNeedRefresh(false);
            // With no editor the slot is cleared and the method returns before the current fields
            // change, so the parameter committed before stays current.
            if (editor == null) {
                initEditor(null);
                IFLogger.error(type + " not initialized  in IFParameterUI4Pad");
                // For a button, later clicks on this label call didClickItem directly and no
                // longer pass through the generic handler.
                if (IFComparatorUtils.equals(type, "button")) {
                    label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            parameter.didClickItem(context, jsCx, scope, 0, null, null);
                        }
                    });

                }
                return;
            }

            editor.setLayoutParams(new LinearLayout.LayoutParams(width / 2,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            editor.setDepMap(parameter.getDepParaMap());
            editor.setNetworkPara(IFContextManager.getCurrentUrl(), sessionID);
            editor.setTitleBar(new IFParaTitle(getContext()));
            editor.setNoWatermark();
            editorMap.put(parameter.getWidgetName(), editor);
        }

        label.setSelected(true);
        initEditor(editor);

        final IFParaBaseEditor finalEditor = editor;
        String tmpValue = parameter.getValue();
        // The stored value is pushed into the editor only when the parameter was marked updated,
        // for example by doValueDep or a script.
        if (parameter.isUpdated()) {
            editor.setValue(tmpValue);
        }

        // Once the label already shows the stored value the updated flag is cleared, so
        // saveLastData takes the compare-and-validate path when this editor is closed.
        if (IFComparatorUtils.equals(label.getValue(), tmpValue)) {
            parameter.setUpdated(false);
        }

        currentEditor = editor;
        currentParameter = parameter;
        currentLabel = label;

        // The clear button empties the editor and the label, and blanks both values of whichever
        // parameter is current when it is tapped.
        label.setOnClearListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalEditor.clean();
                label.setValue("");
                currentParameter.setValue("");
                currentParameter.setRealValue("");
            }
        });
    }

    /**
     * 父级联动多个子级联
     */
    private void doValueDep(String source, String value, String realValue) {
        // Each target name is found by comparing the lowercased parameter name with it; the last
        // match wins. When the source value passes the target's validation, the target takes both
        // values, re-queries its data binding, rewrites its options, is flagged for refresh, and
        // the same step repeats with the target as source. Example: with A→B→C, choosing X on A
        // sets B and then C to X; a target whose check fails ends only that branch.
        if (valueDependenceHelper.checkDependence(source)) {
            ArrayList<String> targetList = valueDependenceHelper.getDependence(source);
            for (String target : targetList) {
                IFParameter targetParameter = null;
                for (IFParameter parameter : parameterList) {
                    if (IFComparatorUtils.equals(parameter.getName().toLowerCase(), target)) {
                        targetParameter = parameter;
                    }
                }
                if (targetParameter == null) {
                    continue;
                }
                if (validator.isValid(value, targetParameter.getOptions())) {
                    for (IFParaLabel4Pad label : labelList) {
                        if (IFComparatorUtils.equals(label.getWidgetName().toLowerCase(), target)) {
                            label.setValue(value);
                            label.setNormal();
                        }
                    }

                    targetParameter.setEdited(true);
                    targetParameter.setValue(value);
                    targetParameter.setRealValue(realValue);
                    if (targetParameter.hasRelatedDataBinding()) {
                        targetParameter.queryDataBinding(source, realValue);
                    }
                    targetParameter.write2Option();
                    targetParameter.setNeedRefresh(true);
                    doValueDep(target, value, realValue);
                }
            }
        }
    }

    /**
     * 消掉前一个按钮的打开或者选中状态
     */
    private void clearSelected() {
        // Stops at the first selected label; only initRightLabel selects labels, and it runs after
        // this clear, so at most one is selected.
        if (!labelList.isEmpty()) {
            for (int i = 0; i < labelList.size(); i++) {
                IFParaLabel4Pad label = labelList.get(i);
                if (label.isSelected()) {
                    label.setSelected(false);
                    break;
                }
            }
        }
    }

    /**
     * 加载更新后页面View
     */
    private void loadPageContent(String data) {
        // The parameter request's response text is not read; page 1 is requested from the current
        // url, or from url when none is set.
        Map<String, String> others = new HashMap<String, String>();
        others.put("sessionID", sessionID);
        others.put("pn", "1");
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(
                IFContextManager.getCurrentUrl() == null ? url : IFContextManager.getCurrentUrl(),
                getLoadOp(),
                getLoadCmd(), others, new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject data) {
                        listener.onOK(data);
                    }

                    @Override
                    public void loadFail() {

                    }
                }, getContext());
    }

    /**
     * 按sheet加载更新后的页面内容
     */
    private void loadPageContentBySheet(String data) {
        String serverUrl;
        if (IFContextManager.getCurrentUrl() == null) {
            serverUrl = url;
        } else {
            serverUrl = IFContextManager.getCurrentUrl();
        }
        Map<String, String> others = new HashMap<String, String>();
        others.put("sessionID", sessionID);

        // Write mode asks for report index 0, every other mode for page 1.
        if (showType == IFReportShowType.WRITE) {
            others.put("reportIndex", "0");
        } else {
            others.put("pn", "1");
        }

        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(
                serverUrl, getLoadOp(),
                getLoadCmd(), others, new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject data) {
                        try {
                            // Adds the sheet count as "reportTotalPage" to the loaded data before
                            // the listener receives it; a put failure is only logged.
                            data.put("reportTotalPage", totalpages);
                        } catch (JSONException e) {
                            IFLogger.error(e.getMessage());
                        }
                        listener.onOK(data);
                    }

                    @Override
                    public void loadFail() {

                    }
                }, getContext());
    }

    private String getLoadOp() {
        // getLoadOp and getLoadCmd choose matching pairs: fr_write with read_by_json for write
        // mode, page_content with json otherwise.
        return showType == IFReportShowType.WRITE ? "fr_write" : "page_content";
    }

    private String getLoadCmd() {
        return showType == IFReportShowType.WRITE ? "read_by_json" : "json";
    }

    @Override
    public void doClick() {
        // Runs the same OK handling as a tap on the toolbar's OK button.
        this.toolbar.doOk();
    }

    @Override
    public boolean isValid() {
        return isValid;
    }

    private void write2Result(IFParameter parameter) {
        try {
            if (parameter.returnArray()) {
                // An array-returning parameter's server value must be JSON array text; if it fails
                // to parse, the error is logged and that key in resultObject is left as it was,
                // while resultMap still gets the raw string.
                JSONArray array = new JSONArray(parameter.getServerValue());
                resultObject.put(parameter.getWidgetName(), array);
            } else {
                resultObject.put(parameter.getWidgetName(),
                        parameter.getServerValue());
            }
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        resultMap.put(parameter.getWidgetName(), parameter.getServerValue());
    }

    @Override
    public String getErrorMsg() {
        return errMsg;
    }

    /**
     * 刷新左侧标签的可见及可用状态
     */
    public void refreshLabels() {
        // Copies each parameter's visibility and enabled state onto its label; it is called after
        // JS events and commits because scripts can change both.
        for (IFParaLabel4Pad label : labelList) {
            IFParameter parameter = label.getParameter();
            if (parameter != null) {
                if (parameter.isVisible()) {
                    label.setVisibility(VISIBLE);
                } else {
                    label.setVisibility(GONE);
                }
                label.setEnabled(parameter.isEnable());
            } else {
                IFLogger.error("cannot get parameter");
            }

        }
    }

    public IFParameter getWidgetByName(String widgetName) {

        for (IFParameter parameter : parameterList) {
            // Names are compared with IFUIHelper.equalsNoCap; the first matching parameter is
            // returned, or null when none matches.
            if (IFUIHelper.equalsNoCap(widgetName, parameter.getWidgetName())) {
                return parameter;
            }
        }
        return null;
    }
}
