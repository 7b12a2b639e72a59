/*
 * Lays out a report grid from JSON. The constructor reads the frozen row and column counts and the
 * per-column widths and per-row heights. It shrinks those sizes when the table is larger than the
 * screen in both directions, then hands them to a subclass through saveRowColumnSizeInfo.
 * createPageShowViewWithJSON then splits the row JSON into pages, positions each cell from the
 * stored size lists as an IFCell, chart option or HTML cache, and puts the pages into an
 * IFPageShowView. Every IFCell built along the way is kept in allCellsTmp so that later setters
 * such as setSheetName can reach it; those setters do nothing before pages are built.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.fr.android.report.core.DynamicNumberList;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 抽象的grid界面
 */
public abstract class IFAbstractGrid extends LinearLayout {


    private static final int PRE_GAP = 2;

    /**
     * 每页的行数
     */
    private static final int ROW_IN_PAGE = 100;
    /**
     * scaleGrid uses INT_100 and F_100 to cut the scale down to two decimal places.
     */
    private static final int INT_100 = 100;
    private static final float F_100 = 100.0f;
    protected static final int ZERO = 0;
    protected static final int DEFAULT_VALUE = 0;
    /**
     * Frozen row and column counts read from the JSON; they are 0 when the keys or pageLayoutInfo
     * are absent.
     */
    protected int frozenRow;
    protected int frozenCol;
    /**
     * Column widths and row heights in mobile pixels. This class only reads them, as offsets when
     * positioning cells and sizing pages, so they have to be filled in saveRowColumnSizeInfo
     * before pages are built.
     */
    protected DynamicNumberList columnWidthList = new DynamicNumberList(70);
    protected DynamicNumberList rowHeightList = new DynamicNumberList(70);

    /**
     * Every IFCell created by the latest cutPageToItems call; the list is cleared at the start of
     * each call.
     */
    protected List<IFCell> allCellsTmp = new ArrayList<IFCell>();
    protected IFReportUI reportUI;

    /**
     * 记录分页的页面
     */
    protected IFPageShowView pageView;
    /**
     * 记录内部的pageview双击放大功能的listener
     */
    protected IFDoubleTapListener pageViewDoubleTapListener;

    /**
     * Shrink factor for all sizes. It stays 1.0 unless scaleGrid lowers it, and it is passed to
     * every IFCell and chart.
     */
    protected float scale = 1.0f;
    /**
     * These stay 0 in this class; initItemCacheWidthHeight uses gridWidth as the width of every
     * page cache.
     */
    protected int gridHeight = 0;
    protected int gridWidth = 0;


    public IFAbstractGrid(Context context, IFReportShowType showType,
                          JSONObject cellData, IFReportUI reportUI) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);

        // LinearLayout skips onDraw by default; this makes onDraw run for this view group.
        setWillNotDraw(false);
        this.reportUI = reportUI;

        // Frozen counts are read before sizes. Sizing ends in saveRowColumnSizeInfo, which runs
        // while the base constructor is still executing, before any subclass field initializers.
        initFrozenRowCol(showType, cellData);
        initRowColListSize(showType, cellData);
    }

    private void initFrozenRowCol(IFReportShowType showType, JSONObject cellData) {
        //填报和其他展示方式分别解析
        if (cellData != null) {
            // WRITE data keeps the frozen counts at top level, while other show types nest them in
            // pageLayoutInfo.
            if (showType == IFReportShowType.WRITE) {
                frozenRow = cellData.optInt("frozenRow", DEFAULT_VALUE);
                frozenCol = cellData.optInt("frozenColumn", DEFAULT_VALUE);
            } else {
                JSONObject tmp = cellData.optJSONObject("pageLayoutInfo");
                if (tmp != null) {
                    frozenRow = tmp.optInt("frozenRow", DEFAULT_VALUE);
                    frozenCol = tmp.optInt("frozenColumn", DEFAULT_VALUE);
                }
            }
        }

    }

    private void initRowColListSize(IFReportShowType showType, JSONObject cellData) {
        //填报和其他展示方式分别解析
        if (showType == IFReportShowType.WRITE) {
            initEveryRowColWithHeight(cellData);
        } else {
            // Non-WRITE types read sizes from pageLayoutInfo; without that object no sizes are
            // computed and saveRowColumnSizeInfo is never called.
            JSONObject tmp = cellData.optJSONObject("pageLayoutInfo");
            if (tmp != null) {
                initEveryRowColWithHeight(tmp);
            }
        }
    }

    /**
     * 初始化grid的行宽列高，如果总的宽高比屏幕的大小大，按比例缩放
     *
     * @param jsonInfo 用来初始化the row height and column width.
     */
    private void initEveryRowColWithHeight(JSONObject jsonInfo) {

        JSONArray colWidthArr = jsonInfo.optJSONArray("colWidth");
        JSONArray rowHeightArr = jsonInfo.optJSONArray("rowHeight");
        int colCount = jsonInfo.optInt("colCount");
        int rowCount = jsonInfo.optInt("rowCount");
        int colLen = colWidthArr.length();
        int rowLen = rowHeightArr.length();

        List<Integer> colWidthList = new ArrayList<Integer>();
        // Builds exactly colCount widths, and indexes past the array reuse its last entry. For
        // example, colWidth [80, 60] with colCount 4 gives 80, 60, 60, 60, each converted by
        // pcPix2MobilePix.
        for (int i = ZERO; i < colCount; i++) {
            if (i < colLen) {
                colWidthList.add(IFHelper.pcPix2MobilePix(getContext(), colWidthArr.optInt(i)));
            } else {
                colWidthList.add(IFHelper.pcPix2MobilePix(getContext(), colWidthArr.optInt(colLen - 1)));
            }
        }

        List<Integer> rHeightList = new ArrayList<Integer>();
        // Rows follow the same rule: rowCount heights, padded with the last listed height.
        for (int i = ZERO; i < rowCount; i++) {
            if (i < rowLen) {
                rHeightList.add(IFHelper.pcPix2MobilePix(getContext(), rowHeightArr.optInt(i)));
            } else {
                rHeightList.add(IFHelper.pcPix2MobilePix(getContext(), rowHeightArr.optInt(rowLen - 1)));
            }
        }

        // scaleGrid edits the lists in place, so the subclass receives the sizes already scaled.
        scaleGrid(colWidthList, rHeightList);
        saveRowColumnSizeInfo(colWidthList, rHeightList);

    }

    protected abstract void saveRowColumnSizeInfo(List<Integer> colWidthList,
                                                  List<Integer> rowHeightList);

    /**
     * grid适当地缩放。
     */
    private void scaleGrid(List<Integer> colWidthList, List<Integer> rowHeightList) {
        if (colWidthList == null || rowHeightList == null) {
            return;
        }

        // The Activity casts here require the context to be an Activity; any other context throws
        // ClassCastException.
        Rect frame = new Rect();
        ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        int contentTop = ((Activity) getContext()).findViewById(android.R.id.content).getTop();
        int tableContentWidth = 0;
        int tableContentHeight = 0;
        // Portrait removes a 5 dip margin on each side from the width, and from the height removes
        // the margins, another 50 dip and the content view's top. Landscape keeps the full width
        // and removes 50 dip from the height only on pads.
        if (IFContextManager.isPortrait(getContext())) {
            int pad = IFHelper.dip2px(getContext(), 5) * 2;
            tableContentWidth = IFContextManager.getScreenWidth(getContext()) - pad;
            tableContentHeight = IFContextManager.getScreenHeight(getContext())
                    - pad - IFHelper.dip2px(getContext(), 50) - contentTop;

        } else {
            tableContentHeight = IFContextManager.getScreenHeight(getContext()) - contentTop;
            tableContentWidth = IFContextManager.getScreenWidth(getContext());

            if (IFContextManager.isPad()) {
                tableContentHeight -= IFHelper.dip2px(getContext(), 50);
            }
        }

        int sumWidth = 0, sumHeight = 0;

        int size = colWidthList.size(), hSize = rowHeightList.size();
        for (int i = 0; i < size; i++) {
            sumWidth += colWidthList.get(i);
        }

        for (int i = 0; i < hSize; i++) {
            sumHeight += rowHeightList.get(i);
        }

        // Scaling happens only when the table overflows in both directions; overflow in one
        // direction alone leaves scale at 1.0.
        if (sumWidth > tableContentWidth && sumHeight > tableContentHeight) {
            float widthRate = (float) tableContentWidth / sumWidth;
            float heightRate = (float) tableContentHeight / sumHeight;

            // Takes the larger rate, so the grid shrinks just enough to fit one dimension. With
            // 1000 by 1600 available and a 2000 by 2000 table, the rates are 0.5 and 0.8, the
            // scale is 0.8, and the width still overflows.
            scale = (widthRate > heightRate) ? widthRate : heightRate;
            int intScale = (int) (scale * F_100);
            // setScale overwrites the field with the value truncated to two decimals, so 0.8367
            // becomes 0.83. The loops below multiply by that truncated value, and each product is
            // truncated again to an int.
            setScale(((float) intScale) / INT_100);
            for (int i = 0; i < size; i++) {
                colWidthList.set(i, (int) (colWidthList.get(i) * scale));
            }
            for (int i = 0; i < hSize; i++) {
                rowHeightList.set(i, (int) (rowHeightList.get(i) * scale));
            }
        }

    }

    /**
     * 把pageView添加进当前布局，在创建grid时用来解析json生成界面
     */
    protected void createPageShowViewWithJSON(Context context, org.mozilla.javascript.Context jsCx,
                                              Scriptable globalScope, JSONObject cellData,
                                              String sessionID,
                                              IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        //创建pageView双击放大的doubletaplistener
        pageViewDoubleTapListener = new IFDoubleTapListener() {

            // Both callbacks forward to reportUI; without it a double tap is ignored and scale
            // returns false.
            @Override
            public void doDoubleTap(MotionEvent e) {
                if (reportUI != null)
                    reportUI.doubleTap(e);
            }

            @Override
            public boolean scale(MotionEvent event) {
                if (reportUI != null)
                    return reportUI.scaleAction(event);
                return false;
            }
        };

        List<IFPageItemCaches> items = cutPageToItems(context, jsCx, globalScope, cellData, sessionID,
                hyperLinkDynamicHandler);
        pageView = new IFPageShowView(context, jsCx,
                items, pageViewDoubleTapListener);
        addView(pageView);

        // This has to follow cutPageToItems, because only then does allCellsTmp hold the cells of
        // this page set.
        initCellsReportUI();
    }

    /**
     * 把所有的cells遍历一遍，然后初始化reportUI
     */
    private void initCellsReportUI() {
        for (IFCell cell : allCellsTmp) {
            cell.setReportUI(reportUI);
        }

    }

    /**
     * pageview遍历的开始行
     *
     * @return 开始行
     */
    protected int getStartRow() {
        // By default the whole rows array is walked; subclasses can override getStartRow and
        // getEndRow to narrow the range.
        return 0;
    }

    /**
     * pageview遍历的结束行
     *
     * @return 结束行
     */
    protected int getEndRow(JSONArray cellData) {
        return cellData.length();
    }

    /**
     * 用来把JSON转化为pageCache，每个小页相当于一个cache
     * 把JSON分割成适当大小的格式。
     */
    protected List<IFPageItemCaches> cutPageToItems(Context context, org.mozilla.javascript.Context jsCx,
                                                    Scriptable globalScope, JSONObject cellData,
                                                    String sessionID,
                                                    IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {

        // Cleared so that cells from an earlier build no longer receive the setter calls.
        allCellsTmp.clear();
        List<List<JSONObject>> everyPages = new ArrayList<List<JSONObject>>();
        if (cellData != null) {

            JSONArray rows = cellData.optJSONArray("rows");
            // Largest row + rowSpan seen so far among the cells that isCellNotInGrid keeps. It
            // only ever grows and marks the first row number that no span covers.
            int currentRowToExpand = ZERO;
            boolean shouldBreak = false;
            List<JSONObject> tmpList = new ArrayList<JSONObject>();

            for (int i = getStartRow(), len = getEndRow(rows); i < len; i++) {
                JSONObject rowJSON = rows.optJSONObject(i);
                tmpList.add(rowJSON);
                JSONArray columns = rowJSON.optJSONArray("cells");
                int currentRow = rowJSON.optInt("row");
                for (int j = 0, count = columns.length(); j < count; j++) {
                    JSONObject singleCellData = columns.optJSONObject(j);
                    if (singleCellData != null && !isCellNotInGrid(singleCellData)) {
                        int row = singleCellData.optInt("row");
                        int rowSpan = singleCellData.optInt("rowSpan");
                        currentRowToExpand = Math.max(currentRowToExpand, row + rowSpan);
                    }
                }
                // Row 0 passes the modulo test below, so it is skipped here to avoid closing a
                // one-row first page; the last index still falls through.
                if (currentRow == ZERO && i != len - 1) {
                    continue;
                }
                // A page normally closes on each row whose number is a multiple of ROW_IN_PAGE, so
                // rows 0 to 250 give the pages 0-100, 101-200 and 201-250.
                if ((currentRow % ROW_IN_PAGE == ZERO || i == len - 1)) {
                    //如果有单元格跨到后面的行，那么继续添加后面的行
                    if (currentRowToExpand > currentRow + 1) {
                        // A span crosses the boundary, so the page stays open. For example, a cell
                        // at row 99 with rowSpan 3 gives 102, which exceeds 101 at row 100, so the
                        // page closes at row 101 once 102 <= 102.
                        shouldBreak = true;
                    } else {
                        everyPages.add(tmpList);
                        tmpList = new ArrayList<JSONObject>();
                        shouldBreak = false;
                    }
                } else if (shouldBreak && currentRowToExpand <= currentRow + 1) {
                    //跨行结束后再分页
                    everyPages.add(tmpList);
                    tmpList = new ArrayList<JSONObject>();
                    shouldBreak = false;
                }
            }
        }

        List<IFPageItemCaches> itemCaches = new ArrayList<IFPageItemCaches>();
        // Each grouped row list becomes one IFPageItemCaches, in row order.
        for (int k = 0, size = everyPages.size(); k < size; k++) {
            itemCaches.add(createPageItemCaches(context, jsCx,
                    globalScope, everyPages.get(k), sessionID, hyperLinkDynamicHandler));
        }

        return itemCaches;
    }

    /**
     * Hook: cells for which this returns true are left out of span tracking when pages are cut; by
     * default every cell counts.
     */
    protected boolean isCellNotInGrid(JSONObject singleCellData) {
        return false;
    }

    /**
     * 每个小页缓存都是一个itemCache
     * 把每个cell的JSONObject生成的单元格或图表存放进itemCache中
     *
     * @param pageJSON 单个页面的json
     */
    protected IFPageItemCaches createPageItemCaches(Context context, org.mozilla.javascript.Context jsCx,
                                                    Scriptable globalScope, List<JSONObject> pageJSON,
                                                    String sessionID,
                                                    IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {

        IFPageItemCaches itemCaches = new IFPageItemCaches();
        if (pageJSON != null) {
            // Offset of the page's first row. It is subtracted below so that each rect's top and
            // bottom are relative to the page rather than to the whole grid.
            int fromHeight = rowHeightList.getRangeValueFromZero(pageJSON.get(0).optInt("row"));
            //行
            for (int i = 0, len = pageJSON.size(); i < len; i++) {
                JSONArray columns = pageJSON.get(i).optJSONArray("cells");
                //单元格
                for (int j = 0, count = columns.length(); j < count; j++) {
                    JSONObject singleCellData = columns.optJSONObject(j);

                    if (singleCellData != null) {//给一个空cell不绘制
                        int col = singleCellData.optInt("col");
                        int row = singleCellData.optInt("row");
                        //区域
                        int top = rowHeightList.getRangeValueFromZero(row) - fromHeight;
                        int bottom = rowHeightList.getRangeValueFromZero(singleCellData.optInt("rowSpan") + row) - fromHeight;
                        // Left and right are columnWidthList offsets at col and col + colSpan,
                        // mirroring how top and bottom use row and row + rowSpan.
                        Rect rect = new Rect(columnWidthList.getRangeValueFromZero(col), top,
                                columnWidthList.getRangeValueFromZero(singleCellData.optInt("colSpan") + col), bottom);

                        // Chart cells become chart option JSON, HTML cells get both a web-view
                        // cache and an IFCell, and all other cells get an IFCell; only the IFCell
                        // objects go into allCellsTmp.
                        if (IFCellContentFactory.isChartCell(singleCellData)) {//图表
                            itemCaches.addChartOption(createIFChart(singleCellData, sessionID, rect));
                        } else if (IFCellContentFactory.isShowAsHTML(singleCellData)) {//html
                            itemCaches.addCellWebView4Html(new IFCell4WebViewCache(rect, singleCellData));
                            IFCell cell = new IFCell(context, jsCx,
                                    globalScope, singleCellData, rect, sessionID, getScale(), hyperLinkDynamicHandler);
                            itemCaches.addCell(cell);
                            allCellsTmp.add(cell);
                        } else {//普通的单元格
                            IFCell cell = new IFCell(context, jsCx,
                                    globalScope, singleCellData, rect, sessionID, getScale(), hyperLinkDynamicHandler);
                            itemCaches.addCell(cell);
                            allCellsTmp.add(cell);
                        }
                    }
                }
            }

            initItemCacheWidthHeight(pageJSON, itemCaches);
        }
        return itemCaches;
    }

    protected void initItemCacheWidthHeight(List<JSONObject> pageJSON, IFPageItemCaches itemCaches) {
        if (!pageJSON.isEmpty()) {
            int firstRow = pageJSON.get(0).optInt("row");
            int endRow = pageJSON.get(pageJSON.size() - 1).optInt("row") + 1;
            // The page height is rowHeightList.getRangeValue from the first row to one past the
            // last row's number; the width is gridWidth, which this class leaves at 0.
            itemCaches.setItemHeight(rowHeightList.getRangeValue(firstRow, endRow));
            itemCaches.setItemWidth(gridWidth);
        }
    }

    protected JSONObject createIFChart(JSONObject singleCellData, String sessionid, Rect rect) {
        // Writes position, size, current scale and session id into the cell's own value object and
        // returns that same object, so the cell JSON itself changes. A JSONException is only
        // logged, keeping whatever fields were put before it.
        JSONObject value = singleCellData.optJSONObject("value");
        try {
            value.put("startX", rect.left);
            value.put("startY", rect.top);
            value.put("chartWidth", rect.width());
            value.put("chartHeight", rect.height());
            value.put("paperScale", getScale());
            value.put("sessionid", sessionid);
        } catch (JSONException e) {
            IFLogger.error("Error in createIFChart");
        }
        return value;
    }

    /**
     * 初始化单元格的报表名称
     *
     * @param reportWidgetName 报表名称
     */
    public void initReportWidgetName(String reportWidgetName) {
        // Reaches only the cells from the latest page build; before createPageShowViewWithJSON the
        // list is empty.
        for (IFCell cell : allCellsTmp) {
            cell.setCurrentReportWidgetName(reportWidgetName);
        }

    }

    public void setSheetName(String sheetName) {
        for (IFCell cell : allCellsTmp) {
            cell.setSheetName(sheetName);
        }
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getGridHeight() {
        return gridHeight;
    }

    public int getGridWidth() {
        return gridWidth;
    }

    public IFDoubleTapListener getPageViewDoubleTapListener() {
        return pageViewDoubleTapListener;
    }

    public void resetCurrentScale(float endScale) {
        // pageView exists only after createPageShowViewWithJSON, so until then this and the other
        // pageView calls do nothing.
        if (pageView != null) {
            pageView.resetCurrentScale(endScale);
        }
    }

    public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
        if (pageView != null) {
            pageView.setOnScrollListener(scrollListener);
        }
    }

    public void refreshUI() {
        if (pageView != null) {
            // The cast requires the page view's adapter to be an IFPageShowAdapter; any other
            // adapter makes it throw.
            IFPageShowAdapter adapter = (IFPageShowAdapter) pageView.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }


}
