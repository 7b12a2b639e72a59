/*
 * Holds the pieces built for one page: its cells, its pixel width and height, chart option JSON,
 * and web-view cell caches. Lists are filled with the add methods and read back as arrays. The
 * setters that pass a report UI, sheet name or report widget name reach only the cells added so
 * far, so they must run after every addCell. Null cells in the list are skipped by those setters.
 */
package com.fr.android.report;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IFPageItemCaches {
    private List<IFCell> cells = new ArrayList<IFCell>();
    private int itemWidth;
    private int itemHeight;
    private List<JSONObject> chartOptions = new ArrayList<JSONObject>();
    private List<IFCell4WebViewCache> cellWebView4Html = new ArrayList<>();

    /**
     * Returns a new array on each call, or a zero-length one when empty, so callers never get
     * null.
     */
    public IFCell[] getCells() {
        if(cells != null && !cells.isEmpty()){
            return cells.toArray(new IFCell[cells.size()]);
        } else {
            return new IFCell[0];
        }
    }

    /**
     * Gives each non-null cell the report UI. An empty list makes this a no-op.
     */
    public void setWithReportUI(IFReportUI reportUI) {
        if (cells == null || cells.isEmpty()) return;
        IFCell cell;
        int len = cells.size();
        for (int i = 0; i < len; i++) {
            cell = cells.get(i);
            if (cell != null) {
                cell.setReportUI(reportUI);
            }
        }
    }

    public void setSheetName(String sheetName) {
        if (cells == null || cells.isEmpty()) return;
        IFCell cell;
        int len = cells.size();
        for (int i = 0; i < len; i++) {
            cell = cells.get(i);
            if (cell != null) {
                cell.setSheetName(sheetName);
            }
        }
    }

    public void setReportWidgetName(String reportWidgetName){
        if (cells == null || cells.isEmpty()) return;
        IFCell cell;
        int len = cells.size();
        for (int i = 0; i < len; i++) {
            cell = cells.get(i);
            if (cell != null) {
                cell.setCurrentReportWidgetName(reportWidgetName);
            }
        }
    }

    public void addCell(IFCell cell) {
        cells.add(cell);
    }

    public int getItemWidth() {
        return itemWidth;
    }

    /**
     * Set by IFGrid from gridWidth. The height may come from a row range instead.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public JSONObject[] getChartOptions(){
        if (chartOptions != null && !chartOptions.isEmpty()){
            return chartOptions.toArray(new JSONObject[chartOptions.size()]);
        } else {
            return new JSONObject[0];
        }
    }

    /**
     * The null check never fails here, since the list is created with the object.
     */
    public void addChartOption(JSONObject chartOpt) {
        if (chartOptions != null) {
            chartOptions.add(chartOpt);
        }
    }

    public IFCell4WebViewCache[] getCellWebView4Html(){
        if(cellWebView4Html != null && !cellWebView4Html.isEmpty()){
            return cellWebView4Html.toArray(new IFCell4WebViewCache[cellWebView4Html.size()]);
        } else {
            return new IFCell4WebViewCache[0];
        }
    }

    /**
     * Web-view caches are kept in insertion order and returned in that order.
     */
    public void addCellWebView4Html(IFCell4WebViewCache cell4Html){
        if(cellWebView4Html != null){
            cellWebView4Html.add(cell4Html);
        }
    }


}
