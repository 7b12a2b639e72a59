/*
 * Builds a scrollable list of parameter inputs from the server's "parameter" JSON array and keeps
 * their values consistent as the user edits them. initUI turns each supported entry into an
 * IFParameter and records it in parallel lists (parameters, labels, widgetList) and in the linkage
 * and value-dependence helpers, so one position means the same parameter everywhere. When an edit
 * result arrives through getResult or getEditorResult, the value is stored and the afteredit event
 * fires. Linked widgets are then reset for refresh, and dependent parameters receive the same
 * value. checkValid and updateParameters then validate the values and package them as JSON for
 * submission.
 */
package com.fr.android.parameter.ui;

import android.widget.ListView;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.convert.IFParameterConverter;
import com.fr.android.parameter.convert.IFParameterConverterFactory;
import com.fr.android.parameter.data.IFParaListAdapter;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.IFParaValidator;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFLinkageHelper;
import com.fr.android.utils.IFValueDependenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class IFParameterList extends ListView {

    private IFParaListAdapter adapter;
    private String host;
    private List<IFParameter> parameters;
    private String errMsg;
    /**
     * Offset that getResult subtracts from a request code to get the parameter index; for example
     * request code 13 maps back to parameter index 3.
     */
    public final static int RESERVED_REQUEST_NUM = 10;

    private ArrayList<IFWidget> widgetList;
    private IFLinkageHelper linkageHelper;
    private IFValueDependenceHelper valueDependenceHelper;
    private IFParaValidator validator;
    /**
     * Indices into parameters that failed the latest checkValid run; handed to the adapter after a
     * failed check.
     */
    private ArrayList<Integer> errorList;

    /**
     * Labels in the same order as parameters, used to prefix each validation message.
     */
    private ArrayList<String> labels;

    private Context jsCx;
    private Scriptable scriptable;

    public IFParameterList(android.content.Context context, Context jsCx, Scriptable scriptable,
                           JSONObject options, String host) {
        super(context);
        this.host = host;
        this.jsCx = jsCx;
        this.scriptable = scriptable;
        widgetList = new ArrayList<IFWidget>();
        // The linkage helper receives the very list object that initUI fills afterwards, so both
        // refer to the same registered widgets.
        linkageHelper = new IFLinkageHelper(widgetList);
        valueDependenceHelper = new IFValueDependenceHelper();
        validator = new IFParaValidator(context);
        errorList = new ArrayList<Integer>();
        labels = new ArrayList<String>();
        // initUI uses every collection created above, so it has to run after them.
        initUI(context, jsCx, scriptable, options);
        this.setDivider(null);
    }

    public void getResult(int requestCode, String value, String realValue) {
        // Request codes on this path carry the RESERVED_REQUEST_NUM offset, while getEditorResult
        // receives the bare index.
        int paraNum = requestCode - RESERVED_REQUEST_NUM;
        IFParameter parameter = parameters.get(paraNum); // 对应的参数控件
        if (adapter != null) {
            parameter.setEdited(true);
            parameter.setValue(value);
            parameter.setRealValue(realValue);
            // Drops any earlier validation error for this parameter now that it holds a new value.
            adapter.removeFromErrorList(paraNum);
            // 控件操作完毕, 触发afteredit事件
            parameter.fireEvent("afteredit");
            // 更新联动控件
            doLinkage(paraNum, parameter.getRealValue());
            // 更新依赖当前控件的控件的值
            doValueDep(parameter.getName(), value, realValue);
            // An empty value reapplies the parameter's watermark hint.
            if (IFStringUtils.isEmpty(value)) {
                String hint = parameter.getWatermark();
                parameter.setWaterMark(hint);
            }
            // A single refresh at the end covers the new value, the linked resets and the
            // dependent values together.
            adapter.notifyDataSetChanged();
        }
    }

    public void getEditorResult(int requestCode, IFParaBaseEditor editor) {
        // Here requestCode is the parameter index itself, with no reserved offset.
        IFParameter parameter = parameters.get(requestCode); // 对应的参数控件
        String value = editor.getValue();
        String realValue = editor.getRealValue();
        if (adapter != null) {
            parameter.setEdited(true);
            parameter.setValue(value);
            parameter.setRealValue(realValue);
            adapter.removeFromErrorList(requestCode);
            // 控件操作完毕, 触发afteredit事件
            parameter.fireEvent("afteredit");
            // 更新联动控件
            doLinkage(requestCode, parameter.getRealValue());
            // 更新依赖当前控件的控件的值
            doValueDep(parameter.getName(), value, realValue);
            if (IFStringUtils.isEmpty(value)) {
                String hint = parameter.getWatermark();
                parameter.setWaterMark(hint);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 触发联动
     */
    public void doLinkage(int indexOfWidget, String realValue) {
        // Acts only when the helper reports linkage for this index; the changed widget's name and
        // real value form a one-entry map, e.g. widget area with real value east gives
        // {area=east}, which each linked parameter then receives as its dependency map.
        if (linkageHelper.generateLinkage(indexOfWidget)) {
            String widgetName = linkageHelper.getWidgetName(indexOfWidget);
            Map<String, String> depParaMap = new HashMap<String, String>();
            depParaMap.put(widgetName, realValue);
            refreshLinkedWidget(depParaMap, linkageHelper.getLinkedWidget());
        }
    }

    /**
     * 关联值依赖
     */
    public void doValueDep(String depName, String value, String realValue) {

        // Each dependent name is compared with the lower-cased parameter name, so a match needs
        // the dependent name in lower case.
        if (valueDependenceHelper.checkDependence(depName)) {
            ArrayList<String> depPara = valueDependenceHelper.getDependence(depName);
            for (String dep : depPara) {
                for (IFParameter parameter : parameters) {
                    if (IFComparatorUtils.equals(parameter.getName().toLowerCase(), dep)) {
                        parameter.setValue(value);
                        parameter.setRealValue(realValue);
                        // A parameter with related data binding queries it with the source name
                        // and real value before its options are rewritten with the new value.
                        if (parameter.hasRelatedDataBinding()) {
                            parameter.queryDataBinding(depName, realValue);
                        }
                        parameter.write2Option();
                        parameter.setEdited(true);
                        // Recursing passes the value further down the chain, so a parameter that
                        // depends on a dependent also gets it; recursion is skipped when the
                        // dependent name equals the source name.
                        if (!IFComparatorUtils.equals(dep, depName)) {
                            doValueDep(dep, value, realValue);
                        }
                    }
                }
            }
        }
    }

    public JSONObject updateParameters() {
        JSONObject resultObject = new JSONObject();
        for (IFParameter parameter : parameters) {
            try {
                // Array-valued parameters hold their server value as JSON array text and are sent
                // as a real array; a parse failure is logged and only that parameter is left out
                // of the result.
                if (parameter.returnArray()) {
                    JSONArray jsonArray = new JSONArray(parameter.getServerValue());
                    resultObject.put(parameter.getName(), jsonArray);
                } else {
                    resultObject.put(parameter.getName(), parameter.getServerValue());
                }
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
        return resultObject;
    }

    private void initUI(android.content.Context context, Context jsCx, Scriptable scriptable, JSONObject options) {
        parameters = new ArrayList<IFParameter>();
        // Without a parameter array no adapter is created, and setType then does nothing.
        if (options.has("parameter")) {
            JSONArray paraWidgetList = options.optJSONArray("parameter");
            String sessionID = options.optString("sessionid");
            for (int i = 0; i < paraWidgetList.length(); i++) {
                JSONObject tempJSON = paraWidgetList.optJSONObject(i);
                String label = tempJSON.optString("label", "请选择参数条件");
                JSONObject widgetOptions = tempJSON.optJSONObject("widget");
                // Container entries are unwrapped to their first usable child before the type and
                // listeners are read.
                widgetOptions = handleAbsolute(widgetOptions);
                IFParameterConverter converter = IFParameterConverterFactory.getParameterConverter(widgetOptions.optString("type"), widgetOptions.optJSONArray("listeners"));
                // Unsupported types give no converter and are skipped in every list at once, which
                // keeps indices of parameters, labels, widgetList and the linkage helper aligned.
                if (converter != null) {
                    IFParameter parameter = new IFParameter(context, widgetOptions.optString("widgetName"), label, converter, widgetOptions, sessionID);
                    parameters.add(parameter);
                    parameter.setJsEnv(jsCx, scriptable);
                    labels.add(label);
                    if (widgetOptions.optBoolean("invisible")) {
                        parameter.setVisible(false);
                    }
                    linkageHelper.addWidgetName(widgetOptions.optString("widgetName"));
                    linkageHelper.addDependence(widgetOptions);
                    // Records this parameter's dependence together with its name in the helper
                    // that doValueDep consults.
                    valueDependenceHelper.addDependence(parameter.getDependence(), parameter.getName());
                    widgetList.add(parameter);
                    // 触发afterinit事件
                    parameter.fireEvent("afterinit");
                }
            }
            adapter = new IFParaListAdapter(context, jsCx, scriptable, parameters);
            this.setAdapter(adapter);
            adapter.setSessionID(sessionID);
            adapter.setParaListUI(this);
            // Runs once after the adapter exists, so linked parameters start from the initial
            // values.
            preLinkage();
        }
    }

    /**
     * 根据初始情况, 进行联动计算
     */
    private void preLinkage() {
        for (int i = 0; i < parameters.size(); i++) {
            doLinkage(i, parameters.get(i).getRealValue());
        }
    }

    public void setType(String type) {
        if (adapter != null) {
            adapter.setType(type);
        }
    }

    /**
     * Each linked widget is reset, and each parameter with the same widget name is reset, flagged
     * for refresh and given the shared map of source values.
     */
    public void refreshLinkedWidget(Map<String, String> depParaMap, ArrayList<IFWidget> linkedWidgets) {
        if (linkedWidgets != null) {
            for (IFWidget linkedWidget : linkedWidgets) {
                linkedWidget.reset();
                for (IFParameter parameter : parameters) {
                    if (IFComparatorUtils.equals(parameter.getWidgetName(), linkedWidget.getWidgetName())) {
                        parameter.reset();
                        parameter.setNeedRefresh(true);
                        parameter.setDepParaMap(depParaMap);
                    }
                }
            }
        }
    }

    /**
     * 检查控件值合法性.
     */
    public boolean checkValid() {
        errMsg = "";
        boolean checkResult = true;
        errorList.clear();
        for (int i = 0; parameters != null && i < parameters.size(); i++) {
            IFParameter para = parameters.get(i);
            String checkValue = para.getValue();
            // Validation uses the display value, not the real value, against the parameter's
            // options.
            if (!validator.isValid(checkValue, para.getOptions())) {
                errorList.add(i);
                // For each failed index, its label and the validator's last message are appended
                // to the accumulated text.
                errMsg = IFUIHelper.makeWrapStr(errMsg, labels.get(i), validator.getLastErrorMsg());
                checkResult = false;
            }
        }
        if (!checkResult) {
            errMsg = errMsg.substring(1);
            // The adapter is only told about errors when at least one parameter failed.
            adapter.setErrorList(errorList);
            adapter.notifyDataSetChanged();
        }
        return checkResult;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void checkCustomValue() {
        for (IFParameter para: parameters) {
            // Each parameter runs its own custom-value check; the phone panel calls this after
            // checkValid passes.
            para.checkCustomValue();
        }
    }

    /**
     * 通过widget name 获得对应widget
     */
    public IFParameter getWidgetByName(String widgetName) {
        // Returns the first match under IFUIHelper.equalsNoCap, or null when no parameter's widget
        // name matches.
        IFParameter result = null;
        for (IFParameter parameter: parameters) {
            if (IFUIHelper.equalsNoCap(widgetName, parameter.getWidgetName())) {
                result = parameter;
                break;
            }
        }
        return result;
    }

    /**
     * 如果是绝对布局等容器元素，解析出其真实的内容控件
     */
    public JSONObject handleAbsolute(JSONObject widgetJSON) {
        String widgetType = widgetJSON.optString("type");
        // Only container types are unwrapped: the first non-null item whose type is supported or
        // has no editor wins, and a container without such an item is returned unchanged.
        if (IFParaWidgetEditorFactory.compatChildElement(widgetType)) {
            JSONArray items = widgetJSON.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject itemJSON = items.optJSONObject(i);
                if (itemJSON == null) {
                    continue;
                }
                widgetType = itemJSON.optString("type");
                if (IFParaWidgetEditorFactory.checkSupport(widgetType) || IFParaWidgetEditorFactory.hasNoEditor(widgetType)) {
                    return itemJSON;
                }
            }
        }
        return widgetJSON;
    }
}
