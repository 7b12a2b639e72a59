/*
 * Tablet report view: it puts a custom toolbar in the activity's action bar, adds a full-size
 * LinearLayout root, then loads the report either from a URL or from a report node with
 * parameters. The loaded page data arrives in loadReportComplete, which fills in missing page
 * counts, builds an IFReportUI4Pad and places it in root. When the report has a parameter form,
 * initParaAndReportUI lays an IFParameterUI4Pad over the view: OK rebuilds the report from the
 * returned page data, and Cancel either closes the activity or goes back to the existing report.
 * initJS publishes this view to the script scope and creates the form operator bound to the
 * parameter pane.
 */
package com.fr.android.report;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.parameter.ui.IFParameterUI4Pad;
import com.fr.android.parameter.ui.uitools.IFToolbarRight;
import com.fr.android.report.event.SelectListener;
import com.fr.android.script.IFJSOperator4Pad;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class IFReportContentUI4Pad extends IFReportContentUI {
  protected IFToolbarRight titleUI4Pad;
  public IFJSOperator4Pad form;

  public IFReportContentUI4Pad(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String url) {
    super(context, jsCx, parentScope);
    // The url or node is set before the toolbar is built, because initTopTitleText reads node. The
    // load starts last, because loadReportComplete adds views to root.
    this.url = url;
    initRootPaneAndTitleActionBar(context);
    preLoad4Url();
  }

  public IFReportContentUI4Pad(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, IFReportNode node,
                               Map<String, String> parameters) {
    super(context, jsCx, parentScope);
    this.node = node;
    this.parameters = parameters;
    initRootPaneAndTitleActionBar(context);
    preLoad4FSID();
  }

  @Override
  protected void initTopButtons() {
    if (titleUI4Pad != null) {
      titleUI4Pad.hideToolIcons();
      // The close button appears only when the drill depth is above one: a depth of 2 shows it, a
      // depth of 1 does not.
      final int drilledNum = IFContextManager.getDrilledNum();
      if (drilledNum > 1) {
        titleUI4Pad.showClose();
      }
    }
  }

  @Override
  protected void initTopTitleText() {
    if (titleUI4Pad != null && node != null) {
      titleUI4Pad.setTitle(node.getText());
    }
  }

  @Override
  protected void initRootPaneAndTitleActionBar(Context context) {
    // The context must be an Activity, or this cast throws ClassCastException.
    ActionBar actionBar = ((Activity) context).getActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowHomeEnabled(false);
      actionBar.setDisplayShowCustomEnabled(true);
      // The toolbar exists only when the activity has an action bar. Without one, titleUI4Pad
      // stays null and the null checks in initTopButtons and initTopTitleText skip all their work.
      titleUI4Pad = new IFToolbarRight(context);

      initTopButtons();

      initTopTitleText();

      ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
          ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
      actionBar.setCustomView(titleUI4Pad, layout);
      actionBar.show();
    }

    // Root is created whether or not there is an action bar, because every report and parameter
    // view is added here or on this view.
    root = new LinearLayout(context);
    root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    addView(root);
  }

  protected void initJS(IFParameterUI4Pad ui) {
    try {
      // Scripts can reach this view under the name "options". A failure is only logged, and the
      // form operator is still created below.
      Object wrappedOut = org.mozilla.javascript.Context.javaToJS(this, parentScope);
      ScriptableObject.putProperty(parentScope, "options", wrappedOut);
    } catch (Exception e) {
      IFLogger.error("error in IFReportConentUI4Pad with javaToJS");
    }
    form = new IFJSOperator4Pad();
    form.setParameterUI4Pad(ui);
  }

  protected void initReportUI(JSONObject pageData) {
    checkPageDataNodeType(pageData);
    // Nodes in the local favourites list get the constructor that takes an extra true flag.
    if (node != null && IFLocalHistory.getFavourite().contains(node)) {
      reportUI = new IFReportUI4Pad(this.getContext(), jsCx, parentScope, pageData, sessionID, getShowType(), true, this);
    } else {
      reportUI = new IFReportUI4Pad(this.getContext(), jsCx, parentScope, pageData, sessionID, getShowType(), this);
    }
    if (reportUI != null) {
      reportUI.setSwipeListener(this);
    }

    initJSContentPane();
  }

  @Override
  protected void loadReportComplete(JSONObject pageData, String sessionID) {
    this.sessionID = sessionID;

    if (pageData == null) {
      IFLogger.error("Load PageData Failed!");
    } else {
      // A missing or zero "reportTotalPage" counts as absent. In that case this view's own
      // totalPages and currentPageIndex are written into pageData before the report UI reads it.
      int totalPage = pageData.optInt("reportTotalPage", 0);
      if (totalPage == 0) {
        try {
          pageData.put("reportTotalPage", totalPages);
          pageData.put("currentPageIndex", currentPageIndex);
        } catch (JSONException e) {
          IFLogger.error(e.getMessage());
        }
      }

      setNodeInfo(pageData, node);

      if (reportUI != null) {
        root.removeView(reportUI);//如果已存在reportUI  则先移去
      }
      // The steps run in order: build the UI, set up its operator and toolbar buttons, then attach
      // it.
      initReportUI(pageData);
      initOperator();
      doToolBarHideOrShowSomeButton();
      root.addView(reportUI);

      // Clearing the flag records that the report page, not the parameter pane, is now showing.
      isNowPrameterOrPageUI = false;
    }
  }


  @Override
  public void initParaAndReportUI(JSONObject data) {
    // The action bar is hidden while the parameter pane covers the view, and onCancel shows it
    // again.
    hideActionBar();
    parameterUI = new IFParameterUI4Pad(this.getContext(), jsCx, parentScope, data, getBaseUrl(), getShowType());
    parameterUI.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    parameterUI.setSelectListener(new SelectListener() {

      @Override
      public void onOK(JSONObject pageData) {
        if (pageData == null) {
          IFLogger.error("Load PageData Failed!");
        } else {
          // Cached page images under this report's id are dropped before the report is rebuilt
          // from the new page data.
          IFReportCachePages.clearPageCaches(getReportOnlyOneID4CacheImage());
          removeReportUI();
          setNodeInfo(pageData, node);
          initReportUI(pageData);
          doToolBarHideOrShowSomeButton();
          reportUI.setSubmitParas(unloadCheck, hasSubmitButton);
          initOperator();
          removeView(parameterUI);
          root.addView(reportUI);
        }
      }

      @Override
      public void onCancel() {
        // With no report built yet there is nothing to return to, so the activity is finished.
        if (reportUI == null) {
          ((Activity) getContext()).finish();
        } else {

          toShowActionBar();
          removeView(parameterUI);
        }
      }
    });

    // Without "delay", the pane's doClick runs at once, and the pane is added only if isValid then
    // returns false. With "delay" true, the pane is always shown first.
    boolean delay = data.optBoolean("delay");
    if (!delay) {
      parameterUI.doClick();
      if (!parameterUI.isValid()) {
        isNowPrameterOrPageUI = true;
        addView(parameterUI);
      }
    } else {
      addView(parameterUI);
      isNowPrameterOrPageUI = true;
    }

    // initJS runs in both branches, so form is always bound to this parameter pane.
    initJS((IFParameterUI4Pad) parameterUI);
  }

  @Override
  public void removeReportUI() {
    if (reportUI != null) {
      root.removeView(reportUI);
    }
  }

  @Override
  protected IFReportShowType getShowType() {
    // A node decides the show type itself. Without a node, the result is WRITE only when the "op"
    // parameter parses to WRITE; null parameters give VIEW.
    return node == null ? (parameters != null && IFReportShowType.parseSring(parameters.get("op")) == IFReportShowType.WRITE ? IFReportShowType.WRITE : IFReportShowType.VIEW) : node.getShowType();
  }
}
