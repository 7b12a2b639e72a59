/*
 * Builds and runs one page of a paged report view as an abstract LinearLayout, with subclasses
 * supplying the action bar and the UI for write or view mode. initParas copies the page options
 * into fields, initWidget hands off to the mode-specific builder, and the init and add methods
 * place the main grid and any frozen corner, column or row grids into frozenColLayout, sub and
 * mainBasePage. Cell edits go through getSubmitResult or onFragReturn into sMap and vMap, and
 * writeCell sends them to the server for recalculation. verifyAndSubmitReport verifies the page
 * before submit sends it, and the three requests share submitMap. Pinch and double-tap zoom share
 * nLenStart, lastScale and hasScale across events, and a layout-polling timer pauses while the
 * view is detached.
 */
package com.fr.android.report;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.fr.android.app.IFNodeType;
import com.fr.android.app.utils.IFRotationHelper;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFUtils;
import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.parameter.ui.uitools.IFToolbarRight;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.event.Operator;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.ui.IFHorizontalScrollView;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFFeature;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFMonitor;
import com.fr.android.utils.IFMotionEventHelper;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 普通的分页预览，一页的View层
 *
 */
public abstract class IFReportUI extends LinearLayout {

    //当前页码
    protected int curPageIndex;
    //总页码
    protected int totalPages;
    //网格视图
    protected IFGrid grid;
    //冻结网格
    protected IFFrozenGrid frozenGrid;
    //冻结行网格
    protected IFFrozenGrid4Row frozenGridRow;
    //冻结列网格
    protected IFFrozenGrid4Col frozenGridCol;
    protected Operator operator;
    // 节点标题，节点类型
    protected String nodeTitle;
    protected IFNodeType nodeType;
    //是否显示工具栏
    protected boolean showToolbar;
    //显示类型
    protected IFReportShowType showType;
    //服务一次会话唯一标识
    protected String sessionID;
    //水平滚动条
    protected IFHorizontalScrollView horizontalScrollView;
    //能够收集提交
    protected boolean hasSubmitButton;

    //主内容页
    protected LinearLayout sub;
    //冻结行情况下水平滚动条
    protected IFHorizontalScrollView horizontalScrollView4FrozenRow;
    //主面板,单页预览的父view
    protected IFReportMainBasePage mainBasePage;
    //Action Bar
    protected ActionBar actionBar4Report;

    /**
     * Holds the frozen corner grid and the frozen column grid, and addReportletGrid adds it to
     * mainBasePage ahead of sub.
     */
    protected LinearLayout frozenColLayout;

    //单页页面高宽
    protected int pageWidth;
    protected int pageHeight;

    // Polls the page size until layout gives one (startLayoutPolling); paused while detached.
    private Timer layoutTimer;
    /**
     * Kept after the timer is cancelled on detach so onAttachedToWindow can restart polling with
     * the same handler; only stopLayoutPolling clears it.
     */
    private Handler layoutHandler;

    //报表背景和报表内容JSON
    protected transient JSONObject pageBackJSON;
    /**
     * Read from the options key "content" in write mode and "pageContent" otherwise; in write mode
     * the frozen-grid builders read frozenRow and frozenColumn from it.
     */
    protected JSONObject pageContent;

    //记录双指操作刚开始时两点间距离
    protected float nLenStart = 0;
    //记录缩放前的值
    protected float lastScale = 1.0f;
    protected float scale = 1.0f;
    //上次缩放的值
    protected float hasScale = 1.0f;

    /**
     * Set through setSubmitParas; it is one of the four conditions needSubmit checks before doBack
     * asks for confirmation.
     */
    protected boolean unloadCheck; // 是否写报表关闭时提示

    /**
     * Set to true after each edit the grid accepts and cleared only when a submit response reports
     * success.
     */
    protected boolean dirty = false;

    /**
     * 是否正在缩放
     */
    private boolean isZooming;

    //提交、校验、回写所有标签的Map集合
    protected Map<String, String> submitMap = new HashMap<String, String>();
    //单元格回写的Map
    protected Map<String, String> sMap = new HashMap<String, String>();
    //回写内容
    protected Map<String, String> vMap = new HashMap<String, String>();

    protected abstract boolean isOrientationPortrait();

    /**
     * Only passes the context up; the fields stay unset until initParas, the init methods and
     * setSubmitParas fill them.
     */
    public IFReportUI(Context context) {
        super(context);
    }

    protected abstract void initActionBar(Context context);

    /**
     * Needs grid, horizontalScrollView and sub to exist. The grid goes inside the horizontal
     * scroll view, which is appended to sub, so its position in sub depends on when this runs
     * relative to initFrozenGridRow.
     */
    protected void addGrid() {
        horizontalScrollView.addView(grid, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sub.addView(horizontalScrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 设置 双击监听
        horizontalScrollView.registerDoubleTapListener(grid.getPageViewDoubleTapListener());
    }

    /**
     * frozenColLayout is added before sub so it comes first in mainBasePage's child order. The
     * background drawable is built from pageBackJSON, which may still be null in view mode when no
     * page content was given.
     */
    protected void addReportletGrid() {
        mainBasePage.setBackgroundDrawable(new IFReportViewMainPane(pageBackJSON));
        mainBasePage.addView(frozenColLayout);
        mainBasePage.addView(sub);
        mainBasePage.setHorizontalScrollStatusListener(horizontalScrollView);

        addView(mainBasePage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * initWidget calls exactly one of these two builders, chosen by showType.
     */
    protected abstract void initUiWhenWrite(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler);

    protected abstract void initUiWhenView(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler);

    /**
     * Must run before initWidget and the frozen-grid builders because they read showType-dependent
     * pageContent. Missing keys fall back to the defaults shown: the toolbar is shown, the page
     * index is 1, the total is 0, the title is empty and the node type comes from -1.
     */
    protected void initParas(JSONObject options) {
        if (showType == IFReportShowType.WRITE) {
            // 记录模块监控
            IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Report", "write"));
            pageContent = options.optJSONObject("content");
            pageBackJSON = options.optJSONObject("background");
        } else {
            // 记录模块监控
            IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Report", "page"));
            pageContent = options.optJSONObject("pageContent");
            // With no "pageContent" in view mode, both fields stay null and the frozen-grid
            // builders rely on pageInfo instead.
            if (pageContent != null) {
                pageBackJSON = pageContent.optJSONObject("background");
            }

        }

        showToolbar = options.optBoolean("showToolbar", true);
        // One-based; the edit handlers compare the zero-based index they receive with curPageIndex
        // - 1, and server requests send curPageIndex - 1.
        curPageIndex = options.optInt("currentPageIndex", 1);
        totalPages = options.optInt("reportTotalPage");
        // 节点标题，节点类型
        nodeTitle = options.optString("nodeTitle", "");
        nodeType = IFNodeType.makeNodeType(options.optInt("nodeType", -1));
    }

    /**
     * Dispatches on showType alone, so showType must be set before this is called.
     */
    protected void initWidget(final Context context, final org.mozilla.javascript.Context jsCx, final Scriptable parentScope, final String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        if (showType == IFReportShowType.WRITE) {
            initUiWhenWrite(context, jsCx, parentScope, sessionID, hyperLinkDynamicHandler);
        } else {
            initUiWhenView(context, jsCx, parentScope, sessionID, hyperLinkDynamicHandler);
        }
    }

    /**
     * Both cell accessors delegate straight to grid and need it to exist.
     */
    public String getCellValue(int col, int row) {
        return grid.getCellData(col, row);
    }

    public void setCellValue(int col, int row, String value) {
        grid.setCellData(col, row, value);
    }

    // 是否含有参数控件
    public void setHasFilter(boolean hasFilter) {

    }

    // 是否显示工具栏
    public void setHideCollect(boolean hideCollect) {

    }

    public int getCurPageIndex() {
        return curPageIndex;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public Operator getOperator() {
        return operator;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public HorizontalScrollView getHorizontalScrollView() {
        return horizontalScrollView;
    }

    /**
     * These accessors return null at this level, so callers must check for null whenever a
     * subclass does not override them.
     */
    public IFShareBar getShareBar() {
        return null;
    }

    public IFToolBar getBottomPhoneBar() {
        return null;
    }

    public IFToolbarRight getToolbar4Pad() {
        return null;
    }

    public View getTitleUI() {
        return null;
    }

    /**
     * Does nothing while mainBasePage has not been built yet.
     */
    public void setSwipeListener(IFSwipeListener swipeListener) {
        if (mainBasePage != null) {
            mainBasePage.setSwipeListener(swipeListener);
        }
    }

    protected void setReportIndex4Grid() {
        if (grid != null) {
            grid.setReportIndex(curPageIndex);
        }
    }

    /**
     * 初始化冻结网格
     *
     * @param context
     * @param jsCx
     * @param parentScope
     * @param pageInfo
     * @param pageData
     * @param hyperLinkDynamicHandler
     */
    protected void initFrozenGrid(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject pageInfo, JSONObject pageData, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        // The corner grid is built only when both frozen rows and frozen columns are above zero;
        // for example, frozenRow 2 with frozenColumn 0 builds nothing here. Write mode reads the
        // counts from pageContent and view mode reads them from pageInfo. The grid is laid out at
        // its own unscaled size, which resetViewParamsWhenScale later multiplies.
        if (showType == IFReportShowType.WRITE) {
            if (pageContent.optInt("frozenRow", 0) > 0 && pageContent.optInt("frozenColumn", 0) > 0) {
                frozenGrid = new IFFrozenGrid(context, jsCx, parentScope, pageData, sessionID, showType, hyperLinkDynamicHandler, this);
                frozenGrid.setBackgroundColor(Color.TRANSPARENT);
                frozenColLayout.addView(frozenGrid, new LinearLayout.LayoutParams(frozenGrid.getGridWidth(), frozenGrid.getGridHeight()));
            }
        } else {
            if (pageInfo.optInt("frozenRow", 0) > 0 && pageInfo.optInt("frozenColumn", 0) > 0) {
                frozenGrid = new IFFrozenGrid(context, jsCx, parentScope, pageData, sessionID, showType, hyperLinkDynamicHandler, this);
                frozenGrid.setBackgroundColor(Color.TRANSPARENT);
                frozenColLayout.addView(frozenGrid, new LinearLayout.LayoutParams(frozenGrid.getGridWidth(), frozenGrid.getGridHeight()));
            }
        }
    }

    /**
     * 初始化冻结列网格
     *
     * @param context
     * @param jsCx
     * @param parentScope
     * @param pageInfo
     * @param pageData
     * @param hyperLinkDynamicHandler
     */
    protected void initFrozenGridCol(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject pageInfo, JSONObject pageData, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        // Built whenever frozen columns are above zero, so with both counts positive
        // frozenColLayout ends up with the corner grid followed by this column grid.
        if (showType == IFReportShowType.WRITE) {
            if (pageContent.optInt("frozenColumn", 0) > 0) {
                frozenGridCol = new IFFrozenGrid4Col(context, jsCx, parentScope, pageData, sessionID, showType, hyperLinkDynamicHandler, this);
                frozenColLayout.addView(frozenGridCol, new LinearLayout.LayoutParams(frozenGridCol.getGridWidth(), frozenGridCol.getGridHeight()));
            }
        } else {
            if (pageInfo.optInt("frozenColumn", 0) > 0) {
                frozenGridCol = new IFFrozenGrid4Col(context, jsCx, parentScope, pageData, sessionID, showType, hyperLinkDynamicHandler, this);
                frozenColLayout.addView(frozenGridCol, new LinearLayout.LayoutParams(frozenGridCol.getGridWidth(), frozenGridCol.getGridHeight()));
            }
        }
    }

    /**
     * 初始化冻结行网格
     *
     * @param context
     * @param jsCx
     * @param parentScope
     * @param pageInfo
     * @param pageData
     * @param hyperLinkDynamicHandler
     */
    protected void initFrozenGridRow(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject pageInfo, JSONObject pageData, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        // The frozen-row grid gets its own horizontal scroll view so initScrollListener can keep
        // its X position in step with the main grid. It is appended to sub, so calling this before
        // addGrid places the frozen rows ahead of the main grid.
        if (showType == IFReportShowType.WRITE) {
            if (pageContent.optInt("frozenRow", 0) > 0) {
                horizontalScrollView4FrozenRow = new IFHorizontalScrollView(context);

                frozenGridRow = new IFFrozenGrid4Row(context, jsCx, parentScope, pageData, sessionID, showType, hyperLinkDynamicHandler, this);
                horizontalScrollView4FrozenRow.addView(frozenGridRow, new FrameLayout.LayoutParams(frozenGridRow.getGridWidth(), frozenGridRow.getGridHeight()));
                sub.addView(horizontalScrollView4FrozenRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            if (pageInfo.optInt("frozenRow", 0) > 0) {
                horizontalScrollView4FrozenRow = new IFHorizontalScrollView(context);

                frozenGridRow = new IFFrozenGrid4Row(context, jsCx, parentScope, pageData, sessionID, showType, hyperLinkDynamicHandler, this);
                horizontalScrollView4FrozenRow.addView(frozenGridRow, new FrameLayout.LayoutParams(frozenGridRow.getGridWidth(), frozenGridRow.getGridHeight()));
                sub.addView(horizontalScrollView4FrozenRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * 初始化滚动监听器
     *
     */
    protected void initScrollListener() {
        if (grid != null) {
            grid.setScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The list's pixel offset comes from getListViewScrollView and is applied to
                    // the frozen column grid as its Y position.
                    int scrollY = getListViewScrollView(view);
                    IFLogger.error("Scroll frozenGridCol Y is: " + scrollY);
                    if (frozenGridCol != null) {
                        frozenGridCol.scrollTo(0, scrollY);
                    }
                }
            });
        }
        if (horizontalScrollView4FrozenRow != null) {
            horizontalScrollView4FrozenRow.setOnScrollListener(new IFHorizontalScrollView.OnScrollListener() {

                @Override
                public void onScroll(int scrollX) {
                    if (grid != null) {
                        // The check is on grid, but the view being moved is horizontalScrollView,
                        // the main grid's container.
                        horizontalScrollView.scrollTo(scrollX, 0);
                    }
                }
            });
        }

        horizontalScrollView.setOnScrollListener(new IFHorizontalScrollView.OnScrollListener() {

            @Override
            public void onScroll(int scrollX) {
                if (horizontalScrollView4FrozenRow != null) {
                    IFLogger.error("Scroll frozenGridRow X is: " + scrollX);
                    horizontalScrollView4FrozenRow.scrollTo(scrollX, 0);
                }
            }
        });
    }

    /**
     * 计算listview的滚动高度
     *
     * @param mListView
     * @return
     */
    public int getListViewScrollView(AbsListView mListView) {

        // The estimate assumes every row is as tall as the first visible child. For example, first
        // visible position 3, child height 40 and top -15 give 15 + 40 × 3 = 135. An empty list
        // has no child and returns 0.
        int height = 0;
        View c = mListView.getChildAt(0);
        if (c != null) {
            // get the first visible element ,which on the top of listView
            int firstVisiblePosition = mListView.getFirstVisiblePosition();
            // get the top edge of first visible element. it is ZERO when the listview is scrolled to top
            int top = c.getTop();
            // return the scoll height
            height = -top + c.getHeight() * firstVisiblePosition;
        }
        return height;
    }

    /**
     * 报表单元改变后通知IFReportUI进行后续操作
     *
     * @param index
     * @param row
     * @param col
     * @param value
     * @param realValue
     * @param type
     */
    public void getSubmitResult(int index, int row, int col, String value, String realValue, String type) {
        // The index is zero-based, so events for any page other than the current one are ignored.
        // Keys have the form "col,row,type", so editing the same cell again with the same type
        // overwrites its entry. sMap stores the value in the form the server expects, vMap stores
        // the raw value, and writeCell then asks the server to recalculate.
        if (index == curPageIndex - 1) {
            grid.getSubmitResult(col, row, value, realValue);
            if (grid.getSubmitStatus(col, row)) {
                sMap.put(col + "," + row + "," + type, convert2ServerValue(realValue, grid.getCellJSON(col, row)));
                vMap.put(col + "," + row + "," + type, realValue);
                writeCell(col, row);
                dirty = true;
            }

        }
    }

    /**
     * 对填报单元格设置后的处理
     *
     * @param index
     * @param col
     * @param row
     * @param editor
     */
    public void onFragReturn(int index, int col, int row, IFParaBaseEditor editor) {
        // Uses the same bookkeeping as getSubmitResult, but takes the type, display value and real
        // value from the editor that produced the edit.
        if (index == curPageIndex - 1) {
            String type = editor.getType();
            String value = editor.getValue();
            String realValue = editor.getRealValue();

            grid.getSubmitResult(col, row, value, realValue);
            if (grid.getSubmitStatus(col, row)) {
                sMap.put(col + "," + row + "," + type, convert2ServerValue(realValue, grid.getCellJSON(col, row)));
                vMap.put(col + "," + row + "," + type, realValue);
                writeCell(col, row);
                dirty = true;
            }

        }
    }

    /**
     * 通过js脚本更改值需要同步到grid中
     *
     * @param col
     * @param row
     * @param type
     * @param realValue
     * @return void
     */
    public void cellValueChangeInJs(int col, int row, String type, String realValue) {
        // Only records the value in sMap, without conversion. vMap, dirty and the server
        // recalculation are left unchanged, so a script change alone does not make needSubmit
        // true.
        sMap.put(col + "," + row + "," + type, realValue);
    }


    /**
     * 缓存当前页面到bitmap中
     *
     * @param reportID
     */
    public void cacheCurrentPageIndexView(String reportID) {
        // Skips pages already cached for this report and returns if the cache size is still zero.
        // mainBasePage is drawn into an ARGB_4444 bitmap that uses the cache's width and height
        // rather than the page's, so content outside that area is clipped.
        if (!IFReportCachePages.isContainsPageIndex(curPageIndex, reportID)) {
            final int cacheWidth = IFReportCachePages.getCacheBitmapWidth();
            final int cacheHeight = IFReportCachePages.getCacheBitmapHeight();

            // 判断宽高
            if (cacheHeight == 0 || cacheWidth == 0) {
                return;
            }

            Bitmap bitmap = Bitmap.createBitmap(cacheWidth, cacheHeight, Bitmap.Config.ARGB_4444);
            final Canvas canvas = new Canvas(bitmap);
            mainBasePage.draw(canvas);

            IFReportCachePages.cacheReportPageBitmap(bitmap, curPageIndex, reportID);
        }
    }

    /**
     * The grid is synced first so its check runs against current cell contents, with vMap passed
     * in.
     */
    protected void checkSubmitData() {
        syncData();
        grid.checkSubmitData(vMap);
    }

    /**
     * All four conditions must hold. For example, unloadCheck true, write mode, one vMap entry and
     * dirty true give true; after a successful submit dirty becomes false, so the result is false
     * even though the maps still hold their entries.
     */
    public boolean needSubmit() {
        return (unloadCheck && IFComparatorUtils.equals(IFReportShowType.WRITE, showType) && (!vMap.isEmpty() || !sMap.isEmpty()) && dirty);
    }

    /**
     * Tree and tree-combo values are split on the "delimiter" option, defaulting to ";", and other
     * JSON-array widget types split on ",", but only when returnArray is set. For example, "a;b"
     * for a tree becomes ["a","b"]. String.split treats the delimiter as a regular expression.
     * Null options return the value unchanged.
     */
    protected String convert2ServerValue(String result, JSONObject options) {
        if (options != null) {
            if (IFComparatorUtils.equals("tree", options.optString("type")) || IFComparatorUtils.equals("treeComboBox", options.optString("type"))) {
                String[] values = result.split(options.optString("delimiter", ";"));
                JSONArray valueArray = new JSONArray();
                for (String str : values) {
                    valueArray.put(str);
                }
                result = valueArray.toString();
            } else if (IFParaWidgetEditorFactory.needJSONArray(options.optString("type")) && options.optBoolean("returnArray")) {
                String[] values = result.split(options.optString("delimiter", ","));
                JSONArray valueArray = new JSONArray();
                for (String str : values) {
                    valueArray.put(str);
                }
                result = valueArray.toString();
            }
        }

        return result;
    }

    public void restoreNormalEdit(int row, int col) {
        grid.restoreNormalEdit(row, col);
    }

    /**
     * Returns whether the event was consumed as part of a zoom. Two fingers down record the start
     * distance and take hasScale as the baseline. Each move with two fingers applies the clamped
     * scale, and lifting a finger applies the final scale and commits it to hasScale. Events with
     * another finger count, and a move before any start distance exists, are reported as not
     * handled.
     */
    protected boolean scaleAction(MotionEvent event) {
        boolean handle = true;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isZooming = false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    nLenStart = IFMotionEventHelper.get2PointerDistance(event);
                    lastScale = hasScale;
                    IFLogger.error("point down:  nLenStart --> " + nLenStart + "  lastScale ---> " + hasScale);
                    isZooming = true;
                } else {
                    handle = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 2) {
                    if (isZooming && nLenStart != 0) {
                        float tmpScale = getUseScale(event);
                        changeSizeWithScale(lastScale, tmpScale);
                        IFLogger.error("scale:  lastScale --> " + lastScale + "  tmpScale ---> " + tmpScale);
                    } else {
                        // 开始缩放时只记录起始距离，本次事件不算处理
                        isZooming = true;
                        nLenStart = IFMotionEventHelper.get2PointerDistance(event);
                        handle = false;
                    }
                } else {
                    handle = false;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                if (isZooming) {
                    float tmpScale = getUseScale(event);
                    changeSizeWithScale(hasScale, tmpScale);
                    // changeSizeWithScale has set lastScale to the last scale applied, so this
                    // makes the new zoom the baseline for the next gesture. If the scale never
                    // changed, lastScale still holds the baseline copied at pointer-down.
                    hasScale = lastScale;
                    isZooming = false;
                } else {
                    handle = false;
                }
                break;

            default:
                handle = false;
        }

        return handle;
    }

    /**
     * Switches between scale 1 and 1 / grid.getScale(); for example, a grid scale of 0.5 makes a
     * double tap at 1 zoom to 2, and the next tap returns to 1. If grid.getScale() is 1, both
     * targets are equal and nothing changes.
     */
    public void doubleTap(MotionEvent e) {
        if (hasScale == 1) {
            changeSizeWithScale(hasScale, 1 / grid.getScale());
        } else {
            changeSizeWithScale(hasScale, 1);
        }
        hasScale = lastScale;
    }

    /**
     * Equal scales are skipped, which leaves lastScale untouched; otherwise the new scale is
     * recorded before the grids are resized.
     */
    private void changeSizeWithScale(float startScale, float endScale) {
        if (startScale != endScale) {
            lastScale = endScale;
            scale4EveryGrid(startScale, endScale);
        }
    }

    /**
     * Layout parameters are resized before each grid is given the new scale, so the frozen views'
     * sizes and their drawing scale change together.
     */
    private void scale4EveryGrid(float startScale, float endScale) {
        resetViewParamsWhenScale(startScale, endScale);
        if (frozenGrid != null) {
            frozenGrid.resetCurrentScale(endScale);
        }
        if (frozenGridCol != null) {
            frozenGridCol.resetCurrentScale(endScale);
        }
        if (frozenGridRow != null) {
            frozenGridRow.resetCurrentScale(endScale);
        }
        if (grid != null) {
            grid.resetCurrentScale(endScale);
        }
    }

    /**
     * startScale is not used; each frozen grid's size is its unscaled grid size times endScale, so
     * a 200 px wide grid at 1.5 becomes 300 px. The main grid is not resized here and relies on
     * resetCurrentScale. Frozen grids must already be attached so getLayoutParams returns
     * parameters.
     */
    private void resetViewParamsWhenScale(float startScale, float endScale) {
        boolean isNeedPost = false;

        // 冻结网格部分调整
        if (frozenGrid != null) {
            int newWith = (int) (frozenGrid.getGridWidth() * endScale);
            int newHeight = (int) (frozenGrid.getGridHeight() * endScale);
            frozenGrid.getLayoutParams().width = newWith;
            frozenGrid.getLayoutParams().height = newHeight;
            isNeedPost = true;
        }
        // 冻结列网格
        if (frozenGridCol != null) {
            int newWith = (int) (frozenGridCol.getGridWidth() * endScale);
            int newHeight = (int) (frozenGridCol.getGridHeight() * endScale);
            frozenGridCol.getLayoutParams().width = newWith;
            frozenGridCol.getLayoutParams().height = newHeight;
            isNeedPost = true;
        }
        // 冻结行网格
        if (frozenGridRow != null) {
            int newWith = (int) (frozenGridRow.getGridWidth() * endScale);
            int newHeight = (int) (frozenGridRow.getGridHeight() * endScale);
            frozenGridRow.getLayoutParams().width = newWith;
            frozenGridRow.getLayoutParams().height = newHeight;

            isNeedPost = true;
        }

        if (isNeedPost) {
            mainBasePage.postInvalidate();
        }
    }

    /**
     * 获取手势缩放比例
     *
     * @param event 双指手势事件
     * @return 限制在1与1/grid.getScale()之间的缩放比例
     */
    private float getUseScale(MotionEvent event) {

        // 当前两点间距离
        float nLenEnd = IFMotionEventHelper.get2PointerDistance(event);
        // 缩放倍数
        float nowScale = nLenEnd / nLenStart;

        IFLogger.error("getUseScale:  nowScale --> " + nowScale + "  hasScale ---> " + hasScale);
        float tmpScale = hasScale;
        /*
            放大的情况：
                放大用的实际diff是nowScale-1
         */
        if (nowScale > 1) {
            tmpScale += nowScale - 1;
        }
        /*
            缩小的情况：
                缩小用的实际diff是1/nowScale - 1
         */
        else {
            tmpScale -= (1.0 / nowScale - 1.0);
        }

        tmpScale = Math.max(1f, tmpScale);
        return Math.min(1 / grid.getScale(), tmpScale);
    }


    /**
     * submitMap is cleared first because it is shared. Its "reportXML" is built from every sMap
     * entry for the current zero-based page, not just this cell. verifyAndSubmitReport and
     * verifyReport add to the map without clearing it, so the edit keys from the last call here
     * also go with those requests. The reply is handled asynchronously.
     */
    protected void writeCell(int col, int row) {
        submitMap.clear();
        submitMap.put("sessionID", sessionID);
        submitMap.put("reportXML", IFUtils.getReportXML(sMap, getCurPageIndex() - 1));

        submitMap.put("editcol", String.valueOf(col));
        submitMap.put("editrow", String.valueOf(row));
        submitMap.put("editReportIndex", String.valueOf(getCurPageIndex() - 1));
        submitMap.put("loadidxs", "[0]");

        IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "fr_write", "cal_write_cell", submitMap, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                setCellData(data);
                refreshUI();
            }

            @Override
            public void loadFail() {
                IFLogger.error("Load failed in IFReportUI.writeCell()");
            }
        });
    }

    /**
     * Does nothing unless the reply has success true and an "array"; each element is handed to the
     * grid as one cell's data.
     */
    protected void setCellData(JSONObject data) {
        if (data != null) {
            boolean success = data.optBoolean("success");
            JSONArray array = data.optJSONArray("array");
            if (success && array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    grid.setCellData(obj);
                }
            }
        }

    }

    /**
     * Receives the whole verify response. Each element's "columnrows" strings are marked red on
     * the grid, and elements without that array are skipped.
     */
    protected void setCellError(JSONArray readVerifyArray) {
        for (int m = 0; m < readVerifyArray.length(); m++) {
            JSONObject verifyObject = readVerifyArray.optJSONObject(m);
            JSONArray colrow = verifyObject.optJSONArray("columnrows");

            if (colrow != null && colrow.length() > 0) {
                for (int n = 0; n < colrow.length(); n++) {
                    grid.setCellRed(colrow.optString(n));
                }
            }
        }//end for
    }

    /**
     * Submission goes through verification, and submit runs only if verification passes.
     */
    protected void doSubmit() {
        verifyAndSubmitReport();
    }


    /**
     * The context must be an Activity because of the casts. The leave-confirmation dialog appears
     * only when needSubmit reports unsent edits.
     */
    protected void doBack() {
        if (needSubmit()) {
            IFUIMessager.exitDialog(getContext(), "有数据没有提交，确定要离开吗？", (Activity) getContext());
        } else {
            ((Activity) getContext()).onBackPressed();
        }
    }


    /**
     * Sends submitMap as earlier calls left it; syncData updates only the grid and does not
     * rebuild "reportXML". The response is read element by element, so several toasts can appear.
     * A success clears dirty, and on failure the message depends on whether "failinfo" is
     * non-empty.
     */
    protected void submit() {
        syncData();
        IFNetworkHelper.loadJSONArrayAsync(IFContextManager.getCurrentUrl(),
                "fr_write",
                "submit_w_report",
                submitMap,
                new Callback<JSONArray>() {
                    @Override
                    public void load(JSONArray data) {

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject submitObject = data.optJSONObject(i).optJSONObject("fr_submitinfo");

                            if (submitObject.optBoolean("success")) {
                                // 提交成功
                                dirty = false;
                                IFUIMessager.toastNorth(getContext(), "提交成功");
                            } else {
                                // 提交失败
                                String info;
                                String faillInfo = submitObject.optString("failinfo");
                                if (IFStringUtils.isNotEmpty(faillInfo)) {
                                    info = "提交失败";
                                } else {
                                    info = "报表没有设置填报属性";
                                }
                                IFUIMessager.toastNorth(getContext(), info);
                            }
                        }
                    }

                    @Override
                    public void loadFail() {
                        IFLogger.error("Load failed in IFReportUI.submit()");
                    }
                });
    }

    /**
     * 校验回写报表数据
     */
    public void verifyAndSubmitReport() {
        // Only the last response element's "fr_verifyinfo" decides the outcome. A pass with no
        // grid-side error message calls submit. On failure, the "info" array is flattened by
        // removing quotes and brackets and turning commas into line breaks, so ["A","B"] is shown
        // as "\nA\nB". An empty reply shows a network toast, and a transport failure is silent.
        checkSubmitData();
        submitMap.put("sessionID", sessionID);
        submitMap.put("cutPage", "false");

        submitMap.put("reportXML", IFUtils.getReportXML(sMap, getCurPageIndex() - 1));

        IFNetworkHelper.loadJSONArrayAsync(IFContextManager.getCurrentUrl(),
                "fr_write",
                "write_verify",
                submitMap,
                new Callback<JSONArray>() {
                    @Override
                    public void load(JSONArray data) {
                        if (data != null && data.length() > 0) {
                            JSONObject verifyObject = data.optJSONObject(data.length() - 1).optJSONObject("fr_verifyinfo");

                            if (verifyObject.optBoolean("success")) {
                                // 校验通过
                                String errorMsg = grid.getErrorMsg();
                                if (IFStringUtils.isNotEmpty(errorMsg)) {
                                    refreshUI();
                                    IFUIMessager.error(getContext(), "存在不符合要求的填报内容", errorMsg);
                                } else {
                                    IFReportUI.this.submit();
                                }
                            } else {
                                // 校验失败，写校验
                                String errorInfo = verifyObject.optJSONArray("info").toString().replace("\"", "").replace("[", "").replace("]", "");
                                setCellError(data);
                                refreshUI();
                                IFUIMessager.error(getContext(), "存在不符合要求的填报内容", "\n" + errorInfo.replace(",", "\n"));
                            }
                        } else {
                            IFUIMessager.toastNorth(getContext(), "提交失败，请检查网络连接。");
                        }
                    }

                    @Override
                    public void loadFail() {
                    }
                });
    }


    /**
     * A no-op at this level.
     */
    public void setTitle(final String title) {

    }

    public IFGrid getGrid() {
        return grid;
    }

    protected void setSheetName(final String sheetName) {
        if (grid != null) {
            grid.setSheetName(sheetName);
        }
    }

    /**
     * 设置填报相关参数
     *
     * @param unloadCheck
     * @param hasSubmitButton
     */
    protected void setSubmitParas(boolean unloadCheck, boolean hasSubmitButton) {
        // Stores the two write-mode flags; unloadCheck then gates needSubmit.
        this.unloadCheck = unloadCheck;
        this.hasSubmitButton = hasSubmitButton;
    }

    private void syncData() {
        if (grid != null) {
            grid.syncData();
        }
    }

    /**
     * Needs actionBar4Report to be non-null whenever mainBasePage exists, because its height
     * doubled is passed to compute the capture height.
     */
    protected void doAnnotate(Context context) {
        if (mainBasePage != null) {
            int width = IFUIHelper.getShareWidth(context, 0);
            int height = IFUIHelper.getShareHeight(context, actionBar4Report.getHeight() * 2);
            IFUIHelper.doShareScreen(width, height, context, mainBasePage);
        }

    }

    protected void switchActionBar(Context context, View v) {
        if (v != null && actionBar4Report != null) {
            actionBar4Report.setCustomView(v);
        }
    }

    /**
     * The context must be an IFReportActivity4Home. The new rotation helper is stored on the
     * activity and immediately rotates its reportContentUI from 0 to 90.
     */
    protected void doRotation(Context context) {
        ((IFReportActivity4Home) context).rotateHelper = new IFRotationHelper((IFReportActivity4Home) context, 4);
        ((IFReportActivity4Home) context).rotateHelper.applyFirstRotation(((IFReportActivity4Home) context).reportContentUI, 0, 90);
    }

    /**
     * These lookups return null, or an empty array for the plural form, before the grid exists.
     */
    public IFWidget getWidgetByName(String name) {
        return grid != null ? grid.getWidgetByName(name) : null;
    }

    public IFWidget getWidgetByCell(int col, int row) {
        return grid != null ? grid.getWidgetByCell(col, row) : null;
    }

    public IFWidget[] getWidgetsByName(String name) {
        return grid != null ? grid.getWidgetsByName(name) : new IFWidget[]{};
    }

    //重复代码，考虑在父类中实现？
    public void verifyReport() {
        checkSubmitData();
        submitMap.put("sessionID", sessionID);
        submitMap.put("cutPage", "false");

        submitMap.put("reportXML", IFUtils.getReportXML(sMap, getCurPageIndex() - 1));

        IFNetworkHelper.loadJSONArrayAsync(IFContextManager.getCurrentUrl(),
                "fr_write",
                "write_verify",
                submitMap,
                new Callback<JSONArray>() {
                    @Override
                    public void load(JSONArray data) {
                        if (data != null && data.length() > 0) {
                            JSONObject verifyObject = data.optJSONObject(data.length() - 1).optJSONObject("fr_verifyinfo");

                            if (verifyObject.optBoolean("success")) {
                                // 校验通过
                                final String errorMsg = grid.getErrorMsg();
                                if (IFStringUtils.isNotBlank(errorMsg)) {
                                    grid.refreshUI();
                                    IFUIMessager.error(getContext(), "存在不符合要求的填报内容", errorMsg);
                                } else {
                                    IFUIMessager.toastNorth(getContext(), "校验通过");
                                }
                            } else {
                                // 校验失败
                                String errorInfo = verifyObject.optJSONArray("info").toString().replace("\"", "").replace("[", "").replace("]", "");
                                setCellError(data);
                                IFUIMessager.error(getContext(), "存在不符合要求的填报内容", "\n" + errorInfo.replace(",", "\n"));
                            }
                        } else {
                            IFUIMessager.toastNorth(getContext(), "提交失败，请检查网络连接。");
                        }
                    }

                    @Override
                    public void loadFail() {
                    }
                });
    }

    /**
     * Calls submit directly, without the verify step that doSubmit goes through.
     */
    public void writeReport() {
        submit();
    }

    /**
     * Each existing grid, main and frozen, is redrawn; grids that were never built are skipped.
     */
    public void refreshUI() {
        if (grid != null) {
            grid.refreshUI();
        }
        if (frozenGrid != null) {
            frozenGrid.refreshUI();
        }
        if (frozenGridRow != null) {
            frozenGridRow.refreshUI();
        }
        if (frozenGridCol != null) {
            frozenGridCol.refreshUI();
        }
    }

    /**
     * Sends message 1 to handler every 100 ms, after 10 ms, until stopLayoutPolling(). While the
     * view is detached the polling pauses, and it goes on when the view is attached again.
     */
    protected void startLayoutPolling(final Handler handler) {
        // The TimerTask runs on the timer's background thread, and sendMessage hands each tick to
        // the handler's own thread. The handler is stored so onAttachedToWindow can resume
        // polling.
        layoutHandler = handler;
        layoutTimer = new Timer();
        layoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }, 10, 100);
    }

    /**
     * Clearing the handler as well as the timer keeps a later attach from restarting the polling.
     */
    protected void stopLayoutPolling() {
        cancelLayoutTimer();
        layoutHandler = null;
    }

    private void cancelLayoutTimer() {
        if (layoutTimer != null) {
            layoutTimer.cancel();
            layoutTimer = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only when polling was active before and the timer was cancelled by a detach, so
        // an attach does not add a second timer.
        if (layoutHandler != null && layoutTimer == null) {
            startLayoutPolling(layoutHandler);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the timer is cancelled here; layoutHandler is kept for the resume on reattach.
        cancelLayoutTimer();
        super.onDetachedFromWindow();
    }
}
