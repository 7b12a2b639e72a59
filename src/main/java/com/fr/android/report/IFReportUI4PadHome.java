/*
 * Home-page report view for pads, built on the pad report UI, overriding its two UI-building hooks
 * and the action bar setup while keeping the superclass constructor path. Both hooks build the
 * same stack: an optional top toolbar, then the frozen row, frozen grid and frozen column, then
 * the main IFGrid, attachment and scroll wiring. They differ only in where the page JSON comes
 * from.
 */
package com.fr.android.report;

import android.content.Context;

import com.fr.android.app.IFNodeType;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 首页表报
 */
public class IFReportUI4PadHome extends IFReportUI4Pad {

    public IFReportUI4PadHome(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject pageContent,
                              String sessionID, IFReportShowType showType, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        super(context, cx, scope, pageContent, sessionID, showType, hyperLinkDynamicHandler);
    }

    @Override
    protected void initUiWhenView(Context context, org.mozilla.javascript.Context cx, Scriptable scope, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        // The page JSON is the first entry of the "detail" array, with its layout info under
        // "pageLayoutInfo"; both are passed to each frozen-grid initializer below.
        JSONArray jsArray = pageContent.optJSONArray("detail");
        JSONObject pageJSON = jsArray.optJSONObject(0);
        JSONObject pageInfo = pageJSON.optJSONObject("pageLayoutInfo");
        // The top toolbar is added only for FRM nodes with showToolbar set, and it is added before
        // any grid is built.
        if (nodeType.isSameType(IFNodeType.FRM) && showToolbar) {
            IFLogger.info("show toolbar in reportUI");
            topToolbar = new IFReportTopToolbar(context, this);
            addTopToolBar(topToolbar);
        }
        initFrozenGridRow(context, cx, scope, pageInfo, pageJSON, hyperLinkDynamicHandler);
        initFrozenGrid(context, cx, scope, pageInfo, pageJSON, hyperLinkDynamicHandler);
        initFrozenGridCol(context, cx, scope, pageInfo, pageJSON, hyperLinkDynamicHandler);
        // The main grid is created after the three frozen parts and then attached by addGrid and
        // addReportletGrid; initScrollListener runs last, after all grids exist.
        grid = new IFGrid(context, cx, scope, pageJSON, sessionID, showType, hyperLinkDynamicHandler, this);
        addGrid();
        addReportletGrid();
        initScrollListener();
    }

    @Override
    protected void initUiWhenWrite(Context context, org.mozilla.javascript.Context cx, Scriptable scope, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        if (nodeType.isSameType(IFNodeType.FRM) && showToolbar) {
            IFLogger.info("show toolbar in reportUI");
            topToolbar = new IFReportTopToolbar(context, this);
            addTopToolBar(topToolbar);
        }
        // Here pageContent itself is passed as both layout info and page JSON, unlike the view
        // hook, which reads into "detail".
        initFrozenGridRow(context, cx, scope, pageContent, pageContent, hyperLinkDynamicHandler);
        initFrozenGrid(context, cx, scope, pageContent, pageContent, hyperLinkDynamicHandler);
        initFrozenGridCol(context, cx, scope, pageContent, pageContent, hyperLinkDynamicHandler);
        grid = new IFGrid(context, cx, scope, pageContent, sessionID, showType, hyperLinkDynamicHandler, this);
        addGrid();
        addReportletGrid();
        initScrollListener();
    }

    @Override
    protected void initActionBar(Context context) {
        // Keeps the inherited action bar setup, then gives the right toolbar a fixed home-page
        // title and hides its collect button; nothing changes when toolbarRight is null.
        super.initActionBar(context);
        if (toolbarRight != null) {
            toolbarRight.setTitle("首页");
            toolbarRight.hideCollect();
        }
    }
}
