/*
 * Implements a single-select dropdown parameter backed by CoreComboBoxEditor. It follows the same
 * paged loading flow as the checkbox group, but holds the selection as one string and uses an
 * empty delimiter. Its value is not wrapped in start or end symbols. It also passes a choose
 * listener through to the editor.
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

public class IFParaComboboxGroup extends IFParaBaseEditor {

    private String widgetName;
    private int index;
    private boolean noRepeat;
    private int startIndex;
    private int limitIndex;
    /**
     * Starts as the value read from options and is replaced by doSaveValue. getText returns it,
     * but setText and setValue do not update it.
     */
    private String selectedItem;
    /**
     * Holds the initial selection. Strings are immutable, so later doSaveValue calls do not change
     * what reset restores.
     */
    private String defaultValue;

    private CoreComboBoxEditor editor;
    private boolean firstLoad;

    private String host;
    private String sessionID;
    private int col;
    private int row;
    private boolean inWrite;

    public IFParaComboboxGroup(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject options, String sessionID) {
        super(context, jsCx, scope, options, sessionID);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {

        initParameter(context, options);

        if (editor == null) {
            editor = new CoreComboBoxEditor(context);
            editor.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            editor.setHandler(IFParaComboboxGroup.this);
            editor.setAllowCustom(false);
            editor.setNoSearchBar();
        }
        return editor;
    }

    private void initParameter(Context context, JSONObject options) {
        this.firstLoad = true;
        type = options.optString("type");
        noRepeat = options.optBoolean("norepeat");
        widgetName = options.optString("widgetName");

        startIndex = options.optInt("startIndex");
        limitIndex = options.optInt("limitIndex", 500);

        selectedItem = readValueFromOption(options);
        defaultValue = selectedItem;
        inWrite = false;
    }

    // 真正的全选需要拿到全部结果
    public void getAllData(JSONArray allArray) {
        IFParaDataList listData = listTrans(allArray, noRepeat);
        listData.setParams(false, false);
        // An empty delimiter fits a single selection, where there is never more than one value to
        // join.
        listData.setDelimiter("");
        editor.setData(listData, selectedItem);
    }

    // 获取过滤结果
    public void getFilteredData(JSONArray tArray) {
        IFParaDataList listData = listTrans(tArray, noRepeat);
        editor.filterData(listData);
    }

    // 初次加载和加载更多逻辑都一样
    public void getData(JSONArray tArray) {
        // Paging works as in the checkbox group: the first page is set with the selection, and
        // later pages are appended. startIndex then grows by the page size, so a first page of 500
        // rows makes the next request start at 500.
        IFParaDataList listData = listTrans(tArray, noRepeat);
        listData.setParams(false, false);
        listData.setDelimiter("");
        if (this.firstLoad) {
            editor.setData(listData, selectedItem);
            this.firstLoad = false;
        } else {
            editor.appendData(listData);
        }
        startIndex += tArray.length();
        editor.refreshList();
    }

    public JSONObject load() {
        // Returns a new, empty JSON object on every call.
        return new JSONObject();
    }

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
    public void setText(String text) {
        // Both setText and setValue pass the given string to the editor as its selection, so they
        // behave identically.
        editor.setSelectedItem(text);
    }

    @Override
    public void setValue(String value) {
        editor.setSelectedItem(value);
    }

    @Override
    public String getText() {
        // Returns the stored field rather than asking the editor, so selections made through
        // setText or setValue are not reflected here.
        return selectedItem;
    }

    public void reset() {
        editor.setSelectedItem(defaultValue);
    }

    public void clean() {
        // Clearing passes an empty string as the selection.
        editor.setSelectedItem("");
    }

    @Override
    public void doLoadData() {

        // As in the checkbox group, host and sessionID are set by the network setters, which then
        // call this method themselves.
        if (inWrite) {
            IFParaDataLoader.loadSubmitData(host, sessionID, getDepPara(), startIndex, limitIndex, col, row, index, IFParaComboboxGroup.this);
        } else {
            IFParaDataLoader.loadData(widgetName, startIndex, limitIndex, host, sessionID, getDepPara(), IFParaComboboxGroup.this);
        }
    }


    public void doSearchData(String keyword) {
        if (inWrite) {
            IFParaDataLoader.loadSubmitFilterData(widgetName, host, sessionID, keyword, getDepPara(), col, row, index, IFParaComboboxGroup.this);
        } else {
            IFParaDataLoader.loadFilterData(widgetName, keyword, host, sessionID, getDepPara(), IFParaComboboxGroup.this);
        }
    }

    @Override
    public void setNetworkPara(String host, String sessionID) {
        this.host = host;
        this.sessionID = sessionID;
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
        inWrite = true;
        doLoadData();
    }

    @Override
    public void doSaveValue(String value) {
        // Replaces the whole selection, unlike the checkbox group, which appends to a list.
        selectedItem = value;
    }

    @Override
    public void setTitleBar(IFParaTitle titleBar) {
        editor.setTitleBar(titleBar);
    }

    @Override
    public void setChooseListener(ChooseListener chooseListener) {
        super.setChooseListener(chooseListener);
        // The listener is stored by the base class and forwarded only when it is non-null. The
        // editor is dereferenced, so createRenderer must have run first.
        if (this.chooseListener != null) {
            this.editor.setChooseListener(this.chooseListener);
        }
    }
}
