/*
 * Turns a statistics widget's JSON result into the header, dimension and row cell lists that
 * FineBITableView draws, and forwards cell taps to the widget as links. loadData picks one of
 * three layouts: the detail mobile type, a cross table when both x and y dimensions exist (row
 * tree under l, column tree under t), or a plain grouped table. Every builder feeds one shared
 * list that holds, for each column or level index, the widest text measured so far. setCrossRows
 * also shares the row and rowIndex fields, which loadData resets before each walk, and link
 * marking needs generateLinkList to run before rows are built.
 */
package com.fr.android.bi.model;

import android.content.Context;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import com.fr.android.bi.utils.FineBIDefines;
import com.fr.android.bi.widget.table.FineBITableView;
import com.fr.android.bi.widget.table.FineBITableViewColumn;
import com.fr.android.bi.widget.table.FineBITableViewDataModel;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the widget's content view and as the table's delegate, so cell taps come back to
 * onCellClicked.
 */
public class BIStatisticsWidgetTableViewClient extends BIStatisticsWidgetClient implements FineBITableView.FineBITableViewDelegate {
    /**
     * Row being filled during setCrossRows; leaf summaries that share its rowIndex are appended to
     * it instead of starting a new row.
     */
    private transient FineBIRowItem row;
    /**
     * Counts the named nodes passed in the cross-table row tree; leaves reached under the same
     * count belong to one table row.
     */
    private transient int rowIndex;
    /**
     * Positions of targets whose names are link targets, rebuilt on every load; setRows flags
     * summary cells at these positions with titleColor.
     */
    private ArrayList<Integer> linkList;

    /**
     * Pairs a row's cell list with the rowIndex it was started at; the same list object goes into
     * the result, so later appends show up there too.
     */
    private class FineBIRowItem {
        public int rowIndex;
        public List<FineBITableViewColumn> list = new ArrayList<FineBITableViewColumn>();
    }

    private FineBITableView tableView;

    private FineBITableViewDataModel dataModel;

    /**
     * The -1 sizes make the table fill this layout, and the model is bound to the same table that
     * reloadData refreshes after each load.
     */
    public BIStatisticsWidgetTableViewClient(Context context, BIStatisticsWidget widget) {
        super(context, widget);

        tableView = new FineBITableView(context);
        tableView.delegate = this;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        addView(tableView, lp);

        dataModel = new FineBITableViewDataModel(tableView);
    }

    @Override
    public void reset() {
        super.reset();

        if (dataModel != null) {
            dataModel.reset();
        }
    }

    @Override
    public void loadData(JSONObject data) {

        super.loadData(data);

        // A response carrying an error key stops here after the base class has seen it, so the
        // model and table keep their previous content.
        Object ob = data == null ? null : data.opt("error");
        if(ob != null){
            return;
        }

        // Without data, page is rolled back to currentPage, the page of the last completed load.
        if (null == data) {
            // TODO show blank
            this.page = this.currentPage;
            return;
        }

        // Width table: entry k ends up as the widest text measured for column or level k. Every
        // builder below adds to it, and setData receives it.
        final List<Integer> levelItemArray = new ArrayList<Integer>();

        BIStatisticsWidget widget = this.widgetRef.get();

        try {
            List<FineBITableViewColumn> leftCornerArray = getLeftCornerArray(levelItemArray);
            JSONObject realData;
            // A cross table keeps its row tree under l (its column tree under t is read in
            // getColumns); other layouts use the response itself.
            if (widget.yDimensionsView != null && widget.yDimensionsView.length() > 0 && widget.xDimensionsView.length() > 0) {
                realData = data.optJSONObject("l");
            } else {
                realData = data;
            }

            // Must run before setRows, which reads linkList to flag linked summary cells.
            generateLinkList();

            List<FineBITableViewColumn> dimensions = getDimensions(realData, 0, levelItemArray);
            // Column widths start after the left corner, so the corner size is passed in as the
            // first column index.
            List<FineBITableViewColumn> columns = getColumns(data, leftCornerArray.size(), levelItemArray);

            List<List<FineBITableViewColumn>> rows = new ArrayList<List<FineBITableViewColumn>>();
            // mobile type 12 is the plain (MS) table layout
            if (widgetRef.get().mobileType != FineBIDefines.MOBILE_TYPE_DETAIL
                    && widgetRef.get().yDimensionsView.length() != 0 && widgetRef.get().xDimensionsView.length() != 0) {
                // row and rowIndex outlive a load, so they are cleared before the walk; otherwise
                // the first new row could be joined to the last row of the previous load.
                this.row = null;
                rowIndex = 0;
                // In the cross table each leaf holds one value per x target, hence the
                // xTargetsView length as the cell count.
                this.setCrossRows(realData, widget.xTargetsView.length(), leftCornerArray.size(), rows, levelItemArray);
            } else {
                // For the plain table one summary value is read per header column; the detail
                // branch of setRows does not use the count.
                this.setRows(realData, columns == null ? 0 : columns.size(), leftCornerArray.size(), rows, levelItemArray);
            }

            dataModel.yDimensionViewArray = widget.yDimensionsView;   // 在模型里面的toprowmodel要重新
            dataModel.setData(columns, dimensions, leftCornerArray, rows, levelItemArray);

            tableView.reloadData();
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }

        // Also runs after a JSONException, so the page counts as loaded whenever data was present
        // and had no error key.
        currentPage = page;

    }

    /**
     * Collects the positions of the x targets (or the y targets when there are no x targets) whose
     * names are among the widget's link targets. Example: targets sales, cost and profit with link
     * target profit give [2].
     */
    private void generateLinkList() {
        linkList = new ArrayList<Integer>();
        BIStatisticsWidget widget = widgetRef.get();
        List<String> linkTargetArray = widget.getLinkTargetNames();

        JSONArray value;
        if(widget.xTargetsView != null && widget.xTargetsView.length() > 0){
            value = widget.xTargetsView;
        } else {
            value = widget.yTargetsView;
        }

        for (int i = 0 ; value != null && i < value.length() ; i ++) {
            String ob = value.optString(i);
            if(linkTargetArray.contains(ob)) {
                linkList.add(i);
            }
        }
    }

    /**
     * Walks the cross-table row tree depth first. Each node with an n name advances rowIndex. A
     * leaf whose s is an object recurses into s.c, while a leaf whose s is an array supplies count
     * cells. Leaves reached under the same rowIndex join one row, and their width indexes continue
     * after the cells already present. Example with dimensionSize 1 and count 2: the first leaf
     * measures indexes 1 and 2, and a second leaf under the same rowIndex measures 3 and 4 and
     * adds two cells to that row.
     */
    private void setCrossRows(JSONObject info, int count, int dimensionSize, List<List<FineBITableViewColumn>> array, List<Integer> levelItemArray) {
        JSONArray child = info.optJSONArray("c");
        if (null == child || child.length() == 0) {
            Object sumaryOb = info.opt("s");

            if (sumaryOb instanceof JSONObject) {
                JSONObject s = (JSONObject) sumaryOb;
                if (info.optString("n", null) != null) {
                    rowIndex++;
                }
                JSONArray cd = s.optJSONArray("c");
                if (null != cd) {
                    for (int i = 0; i < cd.length(); i++) {
                        JSONObject o = cd.optJSONObject(i);
                        setCrossRows(o, count, dimensionSize, array, levelItemArray);
                    }
                }
            } else {

                JSONArray sumaryValue = (JSONArray)sumaryOb;
                List<FineBITableViewColumn> cells = new ArrayList<FineBITableViewColumn>();
                int dimensionOffset = 0;
                // Cells already in the current row shift where this leaf's width indexes begin.
                if (row != null && row.rowIndex == rowIndex) {
                    dimensionOffset = row.list.size();
                }
                dimensionOffset = dimensionOffset + dimensionSize;
                for (int i = 0; i < count; i++) {
                    Object ob = sumaryValue.opt(i);
                    dealWithStringSizeItem(ob, dimensionOffset + i, levelItemArray);

                    cells.add(new FineBITableViewColumn(ob.toString()));
                }

                // A new rowIndex starts a new row, whose list is added to the result at once and
                // may be extended by later leaves.
                if (row != null && row.rowIndex == rowIndex) {
                    row.list.addAll(cells);
                } else {
                    row = new FineBIRowItem();
                    row.list.addAll(cells);
                    row.rowIndex = rowIndex;

                    array.add(row.list);
                }
            }
        }else {
            if (info.optString("n", null) != null) {
                rowIndex++;
            }

            for (int i = 0; i < child.length(); i++) {
                JSONObject c = child.optJSONObject(i);
                setCrossRows(c, count, dimensionSize, array,levelItemArray);
            }
        }


    }

    /**
     * Builds the rows for the detail and plain layouts. Detail lines are arrays whose first value
     * is the row's dimension (taken by getDimensions), so cells start at position 1, and lines
     * with one value or fewer are dropped. Otherwise it recurses down to nodes without children
     * and turns each one's s array into count cells.
     */
    private void setRows(JSONObject info, int count, int dimensionSize, List<List<FineBITableViewColumn>> array, List<Integer> levelItemArray) {

        JSONArray child = info.optJSONArray("c");

        if (widgetRef.get().mobileType == FineBIDefines.MOBILE_TYPE_DETAIL) {
            for (int i = 0; i < child.length(); i++) {
                JSONArray line = child.optJSONArray(i);

                if(line != null && line.length() > 1) {
                    List<FineBITableViewColumn> cells = new ArrayList<FineBITableViewColumn>();
                    for (int j = 1; j < line.length(); j++) {
                        Object ob = line.opt(j);

                        dealWithStringSizeItem(ob, j, levelItemArray);

                        cells.add(new FineBITableViewColumn(ob.toString()));
                    }
                    array.add(cells);
                }

            }
        } else if (null == child || child.length() == 0) {
            List<FineBITableViewColumn> cells = new ArrayList<FineBITableViewColumn>();
            JSONArray summaryValue = info.optJSONArray("s");
            for (int i = 0; i < count; i++) {
                Object ob = summaryValue.opt(i);
                // Each value is formatted by the target at that view position before it is
                // measured and shown.
                BIStatisticsTarget target = widgetRef.get().getTargetAtViewIndex(i, 2);
                String value = target.parseValue(ob);
                JSONObject columnInfor = new JSONObject();
                try {
                    columnInfor.put("title", value);
                    if(linkList.contains(i)) {
                        columnInfor.put("titleColor", true);
                    }
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }

                // Width is measured on the formatted text, at the column after the dimension
                // columns.
                dealWithStringSizeItem(value, dimensionSize + i, levelItemArray);
                cells.add(new FineBITableViewColumn(columnInfor));
            }
            array.add(cells);
        } else {
            for (int i = 0; i < child.length(); i++) {
                JSONObject childInfo = child.optJSONObject(i);
                this.setRows(childInfo, count, dimensionSize, array, levelItemArray);
            }
        }
    }

    /**
     * Builds the header cells above the dimension columns. The detail layout shows only the first
     * x dimension; other layouts show every x dimension, or every y dimension when there are none,
     * with widths at indexes 0 upward.
     */
    private List<FineBITableViewColumn> getLeftCornerArray(List<Integer> levelItemsArray) {
        BIStatisticsWidget widget = widgetRef.get();
        List<FineBITableViewColumn> columns = new ArrayList<FineBITableViewColumn>();

        if (widget.mobileType == FineBIDefines.MOBILE_TYPE_DETAIL) {
            if (widget.xDimensionsView.length() > 0) {
                String value = widget.xDimensionsView.optString(0);
                dealWithStringSizeItem(value, 0, levelItemsArray);
                columns.add(new FineBITableViewColumn(value));
            }
        } else {
            JSONArray xDimensionsView;
            if (widget.xDimensionsView.length() > 0) {
                xDimensionsView = widget.xDimensionsView;
            } else {
                xDimensionsView = widget.yDimensionsView;
            }

            for (int i = 0; i < xDimensionsView.length(); i++) {
                String valueOb = xDimensionsView.optString(i);
                dealWithStringSizeItem(valueOb, i, levelItemsArray);
                columns.add(new FineBITableViewColumn(valueOb));
            }
        }

        return columns;
    }

    /**
     * Measures the text of ob with the shared font paint and keeps the larger width for index. A
     * new entry is appended, so it lands at position index only when index equals the list size.
     * Example: [40, 55] with index 1 and width 70 becomes [40, 70]; index 2 with width 30 then
     * gives [40, 70, 30].
     */
    private void dealWithStringSizeItem(Object ob, int index, List<Integer> levelItemsArray) {
        String valueString = ob.toString();
        Rect rect = new Rect();
        FineBIDefines.fontPaint.getTextBounds(valueString, 0, valueString.length(), rect);
        int stringWidth = rect.width();
        if (levelItemsArray.size() <= index) {
            levelItemsArray.add(stringWidth);
        } else {
            int oldMaxLength = levelItemsArray.get(index);
            if(oldMaxLength < stringWidth) {
                levelItemsArray.set(index, stringWidth);
            }
        }
    }

    /**
     * Returns the dimension column tree, or null for a node without children. In grouped layouts
     * each named child becomes a column titled with its n, holding its own children as subcolumns,
     * and its width is measured at its depth, so level 0 shares index 0 with the first corner
     * column. The loop stops at the first unnamed child and returns the columns built so far.
     */
    private List<FineBITableViewColumn> getDimensions(JSONObject info, int level, List<Integer> levelItemsArray) throws JSONException {
        JSONArray child = info.optJSONArray("c");
        if (null == child || child.length() == 0) {
            return null;
        }

        BIStatisticsWidget widget = widgetRef.get();
        List<FineBITableViewColumn> dimensions = new ArrayList<FineBITableViewColumn>();

        if (widget.mobileType != FineBIDefines.MOBILE_TYPE_DETAIL) {
            for (int i = 0; i < child.length(); i++) {
                JSONObject ob = child.optJSONObject(i);
                String title = ob.optString("n", null);
                if (null == title) {
                    return dimensions;
                }

                JSONObject columnInfor = new JSONObject();
                columnInfor.put("title", title);
                dealWithStringSizeItem(title, level, levelItemsArray);

                List<FineBITableViewColumn> subArray = getDimensions(ob, level + 1, levelItemsArray);
                if (subArray != null && !subArray.isEmpty()) {
                    columnInfor.put("subcolumns", subArray);
                }
                dimensions.add(new FineBITableViewColumn(columnInfor));
            }
            return dimensions;
        }

        // plain table: the first value of each line is the dimension
        for (int i = 0; i < child.length(); i++) {
            JSONArray array = child.optJSONArray(i);
            if (array != null && array.length() > 0) {
                Object ob = array.opt(0);
                dealWithStringSizeItem(ob, 0, levelItemsArray);
                dimensions.add(new FineBITableViewColumn(ob.toString()));
            }
        }
        return dimensions;
    }

    /**
     * Builds the top header. Detail: the x dimensions after the first, or null when there is at
     * most one. Cross: the tree under t.c. Plain: one column per x target, or per y target when
     * there are none. In all three, width indexes start at leftCornerSize.
     */
    private List<FineBITableViewColumn> getColumns(JSONObject data, int leftCornerSize, List<Integer> levelItemsArray) throws JSONException {
        BIStatisticsWidget widget = widgetRef.get();

        if (widget.mobileType == FineBIDefines.MOBILE_TYPE_DETAIL) {
            if (widget.xDimensionsView.length() <= 1) {
                return null;
            }
            List<FineBITableViewColumn> list = new ArrayList<FineBITableViewColumn>();
            for (int i = 1; i < widget.xDimensionsView.length(); i++) {
                String title = widget.xDimensionsView.optString(i);
                dealWithStringSizeItem(title, leftCornerSize + i - 1, levelItemsArray);
                list.add(new FineBITableViewColumn(title));
            }
            return list;
        }

        List<String> linkTargetArray = widget.getLinkTargetNames();

        if (widget.yDimensionsView.length() != 0 && widget.xDimensionsView.length() != 0) {
            JSONArray topArray = data.optJSONObject("t").optJSONArray("c");
            List<FineBITableViewColumn> array = new ArrayList<FineBITableViewColumn>(topArray.length());
            // One counter is shared by the whole recursion, so leaf columns get consecutive width
            // indexes in left-to-right order.
            AtomicInteger integer = new AtomicInteger(leftCornerSize);
            for (int i = 0; i < topArray.length(); i++) {
                JSONObject info = topArray.optJSONObject(i);
                array.add(new FineBITableViewColumn(recurseAndCreateColumnInfor(info, linkTargetArray, integer, levelItemsArray)));
            }
            return array;
        }

        JSONArray xTargetsView;
        if (widget.xTargetsView.length() > 0) {
            xTargetsView = widget.xTargetsView;
        } else {
            xTargetsView = widget.yTargetsView;
        }

        List<FineBITableViewColumn> list = new ArrayList<FineBITableViewColumn>(xTargetsView.length());
        for (int i = 0; i < xTargetsView.length(); i++) {
            String ob = xTargetsView.optString(i);
            JSONObject dic = new JSONObject();
            dic.put("title", ob);
            dealWithStringSizeItem(ob, leftCornerSize + i, levelItemsArray);
            list.add(new FineBITableViewColumn(dic));
        }
        return list;
    }

    /**
     * Converts one header node into a title dictionary and nests its children under subcolumns.
     * Only leaves are measured and advance the counter. Example: with the counter at 2, a node A
     * with leaves x and y followed by a leaf B measures x at 2, y at 3 and B at 4.
     */
    private JSONObject recurseAndCreateColumnInfor(JSONObject infor, List<String> linkTargetArray, AtomicInteger index, List<Integer> levelItemsArray) throws JSONException {
        JSONObject dic = new JSONObject();
        String name = infor.optString("n");
        dic.put("title", name);

        JSONArray children = infor.optJSONArray("c");
        if (children != null && children.length() > 0) {
            JSONArray sub = new JSONArray();
            for (int i = 0; i < children.length(); i++) {
                JSONObject c = children.optJSONObject(i);
                sub.put(recurseAndCreateColumnInfor(c, linkTargetArray, index, levelItemsArray));
            }
            dic.put("subcolumns", sub);
        } else {
            // Only leaf names are checked against the link targets.
            if (linkTargetArray.contains(name)) {
                dic.put("titleColor", true);
            }
            // leaf columns take the next column index
            dealWithStringSizeItem(name, index.get(), levelItemsArray);
            index.incrementAndGet();
        }
        return dic;
    }

    @Override
    public void onCellClicked(String name, JSONArray value) {
        if (name != null && value != null && value.length() > 0) {
            BIStatisticsWidget w = widgetRef.get();
            List<BIStatisticsWidget> digResult = w.linkSubWidgetsByName(name, value);
            w.widgetDelegate.widgetLink(w, digResult);
        }
    }

}
