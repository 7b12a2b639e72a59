/*
 * Implements a multi-select list parameter backed by CoreCheckboxEditor, which calls back into
 * this widget as its handler. After createRenderer, setNetworkPara or setSubmitNetworkPara stores
 * connection details and starts a paged load through IFParaDataLoader. Results arrive in getData
 * (pages), getAllData (the full set used for choose-all) or getFilteredData (search hits).
 * startIndex advances by each page's size so that the next doLoadData asks for the following page.
 * The selection is a list of strings split from the initial value by the delimiter, and
 * getRealValue wraps the editor's result in the start and end symbols unless returnArray is set.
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

//复选列表
public class IFParaCheckboxGroup extends IFParaBaseEditor {

    private String widgetName;
    private int index;
    private boolean chooseAll;
    private boolean noRepeat;
    private boolean returnArray;
    private String startSymbol;
    private String endSymbol;
    private int startIndex;
    /**
     * Page size for each load request; defaults to 500 when the options omit it.
     */
    private int limitIndex;
    private ArrayList<String> selectedItem;
    private ArrayList<String> defaultValue;

    private CoreCheckboxEditor editor;
    /**
     * True until the first page arrives. It decides whether data replaces the editor's content or
     * is appended to it.
     */
    private boolean firstLoad;

    private String host;
    private String sessionID;
    private int col;
    private int row;
    /**
     * Set only by setSubmitNetworkPara. It switches loading and searching to the submit variants,
     * which also send col, row and index.
     */
    private boolean inWrite;
    private String delimiter;

    public IFParaCheckboxGroup(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject options, String sessionID) {
        super(context, jsCx, scope, options, sessionID);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {

        initParameter(context, options);

        if (editor == null) {
            editor = new CoreCheckboxEditor(context);
            editor.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            editor.setHandler(IFParaCheckboxGroup.this);
            editor.setAllowCustom(false);
            editor.setNoSearchBar();
            if (!chooseAll) {
                editor.setHideChooseAll();
            }
        }
        return editor;
    }

    private void initParameter(Context context, JSONObject options) {
        this.firstLoad = true;
        type = options.optString("type");
        noRepeat = options.optBoolean("norepeat");
        chooseAll = options.optBoolean("chooseAll");
        returnArray = options.optBoolean("returnArray");
        startSymbol = options.optString("startSymbol");
        endSymbol = options.optString("endSymbol");
        widgetName = options.optString("widgetName");

        startIndex = options.optInt("startIndex");
        limitIndex = options.optInt("limitIndex", 500);

        delimiter = getDelimiter(options);
        selectedItem = new ArrayList<String>();
        // String.split treats the delimiter as a regular expression. For example, "a,b" with ","
        // gives ["a","b"], and an empty value gives a single empty string.
        String[] itemArr = readValueFromOption(options).split(delimiter);
        selectedItem.addAll(Arrays.asList(itemArr));

        // This is a copy of selectedItem, not the same list object. Values added by doSaveValue
        // therefore do not end up in what reset restores.
        defaultValue = new ArrayList<String>(selectedItem);
        inWrite = false;
    }

    // 真正的全选需要拿到全部结果

    public void getAllData(JSONArray dataArray) {
        // Replaces the editor's whole content with the complete result set together with the
        // current selection, so that choose-all can cover every item and not just the loaded
        // pages.
        IFParaDataList listData = listTrans(dataArray, noRepeat);
        listData.setParams(false, true);
        listData.setDelimiter(delimiter);
        editor.setData(listData, selectedItem);
    }

    // 获取过滤结果
    public void getFilteredData(JSONArray tArray) {
        IFParaDataList listData = listTrans(tArray, noRepeat);
        editor.filterData(listData);
    }

    // 初次加载和加载更多逻辑都一样
    public void getData(JSONArray tArray) {
        // The first page is set together with the selection and later pages are appended. For
        // example, with startIndex 0 and a page of 500 rows, the next request starts at 500.
        IFParaDataList listData = listTrans(tArray, noRepeat);
        listData.setParams(false, true);
        listData.setDelimiter(delimiter);
        if (this.firstLoad) {
            editor.setData(listData, selectedItem);
            this.firstLoad = false;
        } else {
            editor.appendData(listData);
        }
        startIndex += tArray.length();
        // Redraws after either path so the new rows appear.
        editor.refreshList();
    }


    public void setValue(String value) {
        super.setValue(value);
    }

    public String getValue() {
        return editor.getValue();
    }

    public String getRealValue() {
        String val;
        if (returnArray) {
            val = editor.getRealValue();
        } else {
            // For example, startSymbol "[" and endSymbol "]" around an editor value "a,b" give
            // "[a,b]". With returnArray set, the editor's value is returned unwrapped.
            val = startSymbol + editor.getRealValue() + endSymbol;
        }
        return val;
    }

    @Override
    public void getFocus() {
        if (editor != null) {
            editor.getFocus();
        }
    }

    public void reset() {
        // Restores the selection parsed at setup. Because defaultValue is a separate copy, entries
        // added later by doSaveValue do not affect it.
        editor.setSelectedItem(defaultValue);
    }

    public void clean() {
        // Clearing passes null as the selection, whereas the combo box group passes an empty
        // string.
        editor.setSelectedItem(null);
    }

    @Override
    public void doLoadData() {
        // Requests the page starting at the current startIndex. host and sessionID are null until
        // one of the network setters has run, and both setters call this method themselves.
        if (inWrite) {
            IFParaDataLoader.loadSubmitData(host, sessionID, getDepPara(), startIndex, limitIndex, col, row, index, IFParaCheckboxGroup.this);
        } else {
            IFParaDataLoader.loadData(widgetName, startIndex, limitIndex, host, sessionID, getDepPara(), IFParaCheckboxGroup.this);
        }
    }

    /**
     * Matches are delivered asynchronously through getFilteredData, which filters the editor
     * instead of replacing its data.
     */
    public void doSearchData(String keyword) {
        if (inWrite) {
            IFParaDataLoader.loadSubmitFilterData(widgetName, host, sessionID, keyword, getDepPara(), col, row, index, IFParaCheckboxGroup.this);
        } else {
            IFParaDataLoader.loadFilterData(widgetName, keyword, host, sessionID, getDepPara(), IFParaCheckboxGroup.this);
        }
    }

    @Override
    public void doSaveValue(String value) {
        // Appends without checking for duplicates, so saving the same value twice lists it twice.
        selectedItem.add(value);
    }

    @Override
    public void setTitleBar(IFParaTitle titleBar) {
        // editor is dereferenced here, so createRenderer must have run first.
        editor.setTitleBar(titleBar);
    }

    @Override
    public void setNetworkPara(String host, String sessionID) {
        this.host = host;
        this.sessionID = sessionID;
        // Setting the network parameters immediately triggers the first page load.
        doLoadData();
    }

    @Override
    public void setSubmitNetworkPara(String host, String sessionID,
                                     int realCol, int realRow, int realSheetIndex) {
        this.host = host;
        this.sessionID = sessionID;
        this.col = realCol;
        this.row = realRow;
        this.index = realSheetIndex;
        // inWrite must be set before doLoadData so that the first request already uses the submit
        // path.
        inWrite = true;
        doLoadData();
    }

}
