/*
 * Adapts a multi-select checkbox list to the parameter-editor base class. createRenderer parses
 * the options into the starting selection, paging size and output wrapping, and builds a
 * CoreCheckboxEditor once to show the choices. Data arrives in pages through getData, which
 * advances startIndex so each doLoadData call asks for the next slice; doSearchData and
 * getFilteredData handle keyword filtering. setNetworkPara or setSubmitNetworkPara must run before
 * any load, since they supply host and session and pick which loader is used. getRealValue then
 * reports the selection, wrapped in the start and end symbols unless an array is requested.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.data.IFParaDataList;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.ui.widget.core.CoreCheckboxEditor;
import com.fr.android.parameter.utils.IFParaDataLoader;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaDropDownCheckbox extends IFParaBaseEditor {
    private String sessionID;
    private String host;
    /**
     * True until the first page reaches getData; it decides whether a page replaces the list
     * together with the selection or is appended to it.
     */
    private boolean firstLoad;
    /**
     * Offset of the next page to request; it grows by the size of each page received.
     */
    private int startIndex;
    private int limitIndex;
    private boolean noRepeat;
    private boolean chooseAll;
    private boolean returnArray;
    private boolean customData;
    private String delimiter;
    private String startSymbol;
    private String endSymbol;
    private String widgetName;
    /**
     * Set only by setSubmitNetworkPara; while true, loads and searches go through the submit
     * loaders with col, row and index.
     */
    private boolean inWrite;
    private int col, row, index;
    private ArrayList<String> selectedItem;
    private CoreCheckboxEditor editor;
    private ArrayList<String> defaultValue;

    public IFParaDropDownCheckbox(Context context, org.mozilla.javascript.Context cx, Scriptable scriptable, JSONObject jsonObject, String sessionID) {
        super(context, cx, scriptable, jsonObject, sessionID);
    }


    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context cx, JSONObject options) {
        // initParameter runs on every call, but the editor below is built only once, so a later
        // call rereads the options without reconfiguring an existing editor's custom-data or
        // choose-all settings.
        initParameter(context, options);

        if (editor == null) {
            editor = new CoreCheckboxEditor(context);
            editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            editor.setHandler(this);
            editor.setAllowCustom(customData);
            if (!chooseAll) {
                editor.setHideChooseAll();
            }
        }
        return editor;
    }

    private void initParameter(Context context, JSONObject options) {
        firstLoad = true;
        type = options.optString("type");
        noRepeat = options.optBoolean("norepeat");
        // Choose-all defaults to true when the key is missing; the other flags default to false,
        // and missing strings default to empty.
        chooseAll = options.optBoolean("chooseAll", true);
        returnArray = options.optBoolean("returnArray");
        startSymbol = options.optString("startSymbol");
        endSymbol = options.optString("endSymbol");
        customData = options.optBoolean("customData");
        widgetName = options.optString("widgetName");
        startIndex = options.optInt("startIndex");
        // Page size for loading; 500 rows when the options give none.
        limitIndex = options.optInt("limitIndex", 500);
        delimiter = getDelimiter(options);
        selectedItem = new ArrayList<String>();
        // String.split treats the delimiter as a regular expression, and an empty value still
        // yields one empty entry, so selectedItem always holds at least one item here.
        String[] valueList = readValueFromOption(options).split(delimiter);
        selectedItem.addAll(Arrays.asList(valueList));
        // This is a copy of selectedItem, so entries added later by doSaveValue are not part of
        // what reset restores.
        defaultValue = new ArrayList<String>(selectedItem);
        inWrite = false;
    }

    @Override
    public void getAllData(JSONArray array) {
        IFParaDataList datalist = listTrans(array, noRepeat);
        datalist.setParams(customData, true);
        datalist.setDelimiter(delimiter);
        editor.setData(datalist, selectedItem);
    }

    @Override
    public void getFilteredData(JSONArray array) {
        IFParaDataList datalist = listTrans(array, noRepeat);
        editor.filterData(datalist);
    }

    @Override
    public void getData(JSONArray array) {
        IFParaDataList datalist = listTrans(array, noRepeat);
        datalist.setParams(customData, true);
        datalist.setDelimiter(delimiter);
        // The first page is handed over together with the preselected items; every later page is
        // appended to what is already listed.
        if (firstLoad) {
            editor.setData(datalist, selectedItem);
            firstLoad = false;
        } else {
            editor.appendData(datalist);
        }
        // Example: with startIndex 0 and a first page of 500 rows, startIndex becomes 500, so the
        // next doLoadData continues from row 500.
        startIndex += array.length();
        editor.refreshList();
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
    }

    public String getValue() {
        return editor.getValue();
    }

    @Override
    public String getRealValue() {
        // Example: with startSymbol "(" and endSymbol ")", an editor value of a,b becomes (a,b);
        // missing symbols read as empty strings and add nothing.
        return returnArray ? editor.getRealValue() : startSymbol + editor.getRealValue() + endSymbol;
    }

    @Override
    public void getFocus() {
        if (editor != null) {
            editor.getFocus();
        }
    }

    @Override
    public void reset() {
        // Restores the items that initParameter parsed from the options.
        editor.setSelectedItem(defaultValue);
    }

    @Override
    public void clean() {
        // Passes null, where reset passes the saved default list.
        editor.setSelectedItem(null);
    }


    @Override
    public void doLoadData() {
        if (inWrite) {
            IFParaDataLoader.loadSubmitData(host, sessionID, getDepPara(), startIndex, limitIndex, col, row, index, this);
        } else {
            IFParaDataLoader.loadData(widgetName, startIndex, limitIndex, host, sessionID, getDepPara(), this);
        }
    }

    @Override
    public void doSearchData(String key) {
        if (inWrite) {
            IFParaDataLoader.loadSubmitFilterData(widgetName, host, sessionID, key, getDepPara(), col, row, index, this);
        } else {
            IFParaDataLoader.loadFilterData(widgetName, key, host, sessionID, getDepPara(), this);
        }
    }

    @Override
    public void doSaveValue(String value) {
        // Appends to the same list that getAllData and the first getData page hand to the editor
        // as the selection; repeats are not checked.
        selectedItem.add(value);
    }

    @Override
    public void setTitleBar(IFParaTitle titleBar) {
        editor.setTitleBar(titleBar);
    }

    @Override
    public void setNetworkPara(String host, String sessionID) {
        this.host = host;
        this.sessionID = sessionID;
        // Loading starts as soon as host and session are known, using the plain loaders unless
        // inWrite was already set.
        doLoadData();
    }

    @Override
    public void setSubmitNetworkPara(String host, String sessionID, int col, int row, int index) {
        this.host = host;
        this.sessionID = sessionID;
        this.col = col;
        this.row = row;
        this.index = index;
        // Switches later doLoadData and doSearchData calls to the submit loaders; only
        // initParameter sets the flag back to false.
        inWrite = true;
        doLoadData();
    }


}
