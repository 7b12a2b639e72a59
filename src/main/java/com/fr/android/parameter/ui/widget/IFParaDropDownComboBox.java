/*
 * Adapts a single-choice combo box to the parameter-editor base class. createRenderer parses the
 * options into the initial selection, paging size and custom-data flag, and builds a
 * CoreComboBoxEditor once. setNetworkPara or setSubmitNetworkPara then stores host and session,
 * picks the plain or submit loader and starts the first load. Pages come back through getData,
 * which seeds the editor with the selection on the first page, appends later pages and advances
 * startIndex; keyword searches come back through getFilteredData. The editor holds what is shown,
 * while selectedItem keeps the value from the options or from the last doSaveValue.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.data.IFParaDataList;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.ui.widget.core.CoreComboBoxEditor;
import com.fr.android.parameter.utils.ChooseListener;
import com.fr.android.parameter.utils.IFParaDataLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaDropDownComboBox extends IFParaBaseEditor {
    private String sessionID;
    private String host;
    /**
     * Holds the value from the options, replaced by each doSaveValue; setText and setValue change
     * only the editor, not this field.
     */
    private String selectedItem;
    private int col, row, index;
    /**
     * True until the first page reaches getData; it decides between setData with the selection and
     * appendData.
     */
    private boolean firstLoad;
    private int startIndex;
    private int limitIndex;
    private boolean noRepeat;
    private boolean customData;
    private String widgetName;
    private boolean inWrite;
    private CoreComboBoxEditor editor;
    private String defaultValue;

    public IFParaDropDownComboBox(Context context, org.mozilla.javascript.Context cx, Scriptable scriptable, JSONObject jsonObject, String sessionID) {
        super(context, cx, scriptable, jsonObject, sessionID);
    }


    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context cx, JSONObject options) {
        initParameter(context, options);

        if (editor == null) {
            editor = new CoreComboBoxEditor(context);
            editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            editor.setHandler(this);
            editor.setAllowCustom(customData);
        }
        return editor;
    }

    private void initParameter(Context context, JSONObject options) {
        firstLoad = true;
        type = options.optString("type");
        noRepeat = options.optBoolean("norepeat");
        customData = options.optBoolean("customData");
        widgetName = options.optString("widgetName");
        startIndex = options.optInt("startIndex");
        // Page size for loading; 500 rows when the options give none.
        limitIndex = options.optInt("limitIndex", 500);
        selectedItem = readValueFromOption(options);
        // Strings are immutable, so when doSaveValue later reassigns selectedItem, this reset
        // target stays unchanged.
        defaultValue = selectedItem;
        inWrite = false;
    }

    @Override
    public void getAllData(JSONArray array) {
        IFParaDataList datalist = listTrans(array, noRepeat);
        datalist.setParams(customData, false);
        editor.setData(datalist, selectedItem);
    }

    @Override
    public void getFilteredData(JSONArray array) {
        // Filtered results are converted without removing repeats, whatever noRepeat says, and go
        // to the editor's filter rather than to its full list.
        IFParaDataList datalist = listTrans(array, false);
        editor.filterData(datalist);
    }

    @Override
    public void getData(JSONArray array) {
        IFParaDataList datalist = listTrans(array, noRepeat);
        datalist.setParams(customData, false);
        if (firstLoad) {
            editor.setData(datalist, selectedItem);
            firstLoad = false;
        } else {
            editor.appendData(datalist);
        }
        // Moves the offset by the rows received, so the next doLoadData continues after them; a
        // page of length 0 leaves the offset unchanged.
        startIndex += array.length();
        editor.refreshList();
    }

    /**
     * Always returns a new, empty object.
     */
    public JSONObject load() {
        return new JSONObject();
    }

    @Override
    public String getValue() {
        return editor.getValue();
    }

    @Override
    public String getRealValue() {
        return editor.getRealValue();
    }

    @Override
    public void getFocus() {
        if (editor != null) {
            editor.getFocus();
        }
    }

    @Override
    public void setText(String value) {
        editor.setSelectedItem(value);
    }

    @Override
    public void setValue(String value) {
        editor.setSelectedItem(value);
    }

    @Override
    public String getText() {
        // Returns the stored field, which can differ from what the editor shows after setText or
        // setValue.
        return selectedItem;
    }

    @Override
    public void reset() {
        editor.setSelectedItem(defaultValue);
    }

    @Override
    public void clean() {
        // Clears the selection by passing an empty string.
        editor.setSelectedItem("");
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
    public void setNetworkPara(String host, String sessionID) {
        this.host = host;
        this.sessionID = sessionID;
        doLoadData();
    }

    @Override
    public void setSubmitNetworkPara(String host, String sessionID, int col, int row, int index) {
        this.host = host;
        this.sessionID = sessionID;
        this.col = col;
        this.row = row;
        this.index = index;
        // From here on, loads and searches use the submit loaders with col, row and index; only
        // initParameter clears this flag.
        inWrite = true;
        doLoadData();
    }

    @Override
    public void doSaveValue(String value) {
        this.selectedItem = value;
    }

    @Override
    public void setTitleBar(IFParaTitle titleBar) {
        editor.setTitleBar(titleBar);
    }

    @Override
    public void setChooseListener(ChooseListener chooseListener) {
        super.setChooseListener(chooseListener);
        // Reads the base-class field after the super call and forwards it only when it is
        // non-null, so a null never reaches the editor; the editor must already exist.
        if (this.chooseListener != null) {
            editor.setChooseListener(this.chooseListener);
        }
    }
}
