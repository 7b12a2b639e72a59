/*
 * Provides the shared base for parameter editor widgets. It is an IFWidget that also acts as the
 * IFParaDataHandler the data loaders call back into. Most hooks are empty defaults that subclasses
 * override: the data callbacks (getData, getAllData, getFilteredData), the load and search
 * triggers, and value get/set/reset/clean. The concrete helpers turn server JSON arrays into
 * IFParaDataList units, string lists or tree nodes, and read a widget's initial value from its
 * options. The dependency map set through setDepMap is serialized by getDepPara, and subclasses
 * send it with every data request.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;

import com.fr.android.parameter.data.IFParaDataHandler;
import com.fr.android.parameter.data.IFParaDataList;
import com.fr.android.parameter.data.IFParaDataUnit;
import com.fr.android.parameter.data.IFParaTreeNode;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.utils.ChooseListener;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.IFWidget;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFParaBaseEditor extends IFWidget implements IFParaDataHandler {

    /**
     * Stored by setChooseListener. Subclasses decide whether to pass it on to their inner editor.
     */
    protected ChooseListener chooseListener;
    /**
     * Subclasses fill this from the options key "type" during their own setup; it stays null until
     * they do.
     */
    protected String type;

    public IFParaBaseEditor(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject options, String sessionID) {
        super(context, jsCx, scope, options, sessionID);
    }

    public String getType() {
        return type;
    }

    public void setText(String text) {

    }

    public void setValue(String value) {

    }

    public String getText() {
        return null;
    }

    public String getValue() {
        return null;
    }

    public void setDefaultValue(String defaultValue) {

    }

    public void reset() {

    }

    public void clean() {

    }

    public void setTitleBar(IFParaTitle titleBar) {

    }

    public void setNetworkPara(String host, String sessionID) {

    }

    public void setSubmitNetworkPara(String host, String sessionID,
                                     int realCol, int realRow, int realSheetIndex) {

    }


    public void getData(JSONArray arr) {

    }

    public void getAllData(JSONArray array) {

    }

    public void getFilteredData(JSONArray array) {

    }

    /**
     * By default every value is accepted, including null and empty strings.
     */
    public boolean validate(String value) {
        return true;
    }

    public void doLoadData() {

    }

    public void doSearchData(String keyword) {

    }

    public void doSaveValue(String value) {

    }

    public void doLoadRoot() {

    }

    /**
     * This is the only abstract method, so every concrete editor must say how to move focus to its
     * inner view.
     */
    public abstract void getFocus();

    /**
     * The raw value comes from controlAttr.value when a controlAttr object exists, otherwise from
     * the top-level value, and is passed through handleDataBinding. The surrounding symbols are
     * then removed only when both match. For example, startSymbol "[", endSymbol "]" and value
     * "[a,b]" give "a,b", while "[a,b" is returned unchanged.
     */
    public String readValueFromOption(JSONObject options) {
        JSONObject controlAttr = options.optJSONObject("controlAttr");
        String value;
        if (controlAttr == null) {
            value = handleDataBinding(options.optString("value"));
        } else {
            value = handleDataBinding(controlAttr.optString("value"));
        }
        String startSymbol = options.optString("startSymbol");
        String endSymbol = options.optString("endSymbol");
        int sl = IFStringUtils.getLength(startSymbol);
        int el = IFStringUtils.getLength(endSymbol);
        // A value shorter than both symbols together cannot contain them, and this guard also
        // keeps the substring calls in range. For example, "[" with symbols "[" and "]" has length
        // 1, which is less than 2. When returnArray is set, the symbols are never stripped.
        if (IFStringUtils.getLength(value) < sl + el || options.optBoolean("returnArray")) {
            return value;
        }
        // strip the surrounding start and end symbols
        if (value.substring(0, sl).equals(startSymbol)
                && value.substring(value.length() - el).equals(endSymbol)) {
            value = value.substring(sl, value.length() - el);
        }
        return value;
    }

    public void doRefreshSelectedNode() {

    }

    public void exitSearch() {

    }

    public void doSearchNode(String text) {

    }

    public void doLoadAllChild2Leaf(IFParaTreeNode node) {

    }

    public void doLoadNode(IFParaTreeNode node) {

    }

    public boolean useMobileSize() {
        return false;
    }

    public String getRealValue() {
        return null;
    }

    /**
     * Falls back to a comma when the options hold no "delimiter".
     */
    public String getDelimiter(JSONObject options) {
        return options.optString("delimiter", ",");
    }

    /**
     * Each element becomes a unit built from its "text" and "value", with missing keys read as
     * empty strings. When unique is true, a unit is skipped if the list already contains one equal
     * to it by the list's contains check. A null array yields an empty list.
     */
    public IFParaDataList listTrans(JSONArray tArray, boolean unique) {
        IFParaDataList data = new IFParaDataList();
        if (tArray != null) {
            for (int i = 0; i < tArray.length(); i++) {
                JSONObject object = tArray.optJSONObject(i);
                IFParaDataUnit unit = new IFParaDataUnit(object.optString("text"),
                        object.optString("value"));
                if (!unique) {
                    data.addUnit(unit);
                } else {
                    if (!data.contains(unit)) {
                        data.addUnit(unit);
                    }
                }
            }
        }
        return data;
    }

    /**
     * Collects only the "text" of each element, in array order; a null array gives an empty list.
     */
    public ArrayList<String> dataTrans(JSONArray array) {
        ArrayList<String> al = new ArrayList<String>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                al.add(array.optJSONObject(i).optString("text"));
            }
        }
        return al;
    }

    /**
     * Same as dataTrans but collects each element's "value" instead of its text.
     */
    public ArrayList<String> valueTrans(JSONArray array) {
        ArrayList<String> al = new ArrayList<String>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                al.add(array.optJSONObject(i).optString("value"));
            }
        }
        return al;
    }

    /**
     * Appends every entry of c to the end of al, in order; nothing happens if either list is null.
     */
    public void add2List(ArrayList<String> al, ArrayList<String> c) {
        if (c != null && al != null) {
            for (int i = 0; i < c.size(); i++) {
                al.add(c.get(i));
            }
        }
    }

    public IFParaTreeNode initNode(JSONArray nodeArray, int i) {
        JSONObject dataObj = nodeArray.optJSONObject(i);
        return initNode(dataObj);
    }


    /**
     * A node is a leaf when "hasChildren" is false or absent. Every new node starts collapsed, so
     * its children must be loaded separately.
     */
    public IFParaTreeNode initNode(JSONObject dataObj) {
        String nodeID = dataObj.optString("id");
        String nodeText = dataObj.optString("text");
        String nodeValue = dataObj.optString("value");
        boolean empty = !dataObj.optBoolean("hasChildren");
        IFParaTreeNode childNode = new IFParaTreeNode(nodeID, nodeText, nodeValue);
        childNode.setLeaf(empty);
        childNode.setExpanded(false);
        return childNode;
    }

    public void setNoWatermark() {

    }

    public void setDepMap(Map<String, String> depMap) {
        this.depMap = depMap;
    }

    /**
     * Builds a new JSON object from depMap on each call and returns its text. The editors pass
     * this string to IFParaDataLoader so the server can filter by dependent parameters.
     */
    public String getDepPara() {
        JSONObject jo = new JSONObject(depMap);
        return jo.toString();
    }

    public void hideKeyboard() {

    }

    public void setChooseListener(ChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }
}
