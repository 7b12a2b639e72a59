/*
 * Home-screen variant, built only from a URL. The title is fixed, and the toolbar hides its back
 * button and shows a to-main button that calls doRotation. The report is an IFReportUI4PadHome
 * with no swipe listener or JS content pane. Its parameter flow follows the parent's, but onOK
 * skips setNodeInfo and setSubmitParas, and neither branch sets isNowPrameterOrPageUI. Cancelling
 * before any report exists calls onBackPressed.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.fr.android.parameter.ui.IFParameterUI4Pad;
import com.fr.android.report.event.SelectListener;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFReportContentUI4PadHome extends IFReportContentUI4PadWithPath {

  public IFReportContentUI4PadHome(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String url) {
    super(context, jsCx, parentScope, url);
  }

  @Override
  protected void initReportUI(JSONObject pageData) {
    checkPageDataNodeType(pageData);
    // Unlike the parent, this skips the favourites check, the swipe listener and
    // initJSContentPane.
    reportUI = new IFReportUI4PadHome(this.getContext(), jsCx, parentScope, pageData, sessionID, getShowType(), this);
  }

  @Override
  protected void initTopButtons() {
    if (titleUI4Pad != null) {
      titleUI4Pad.hideBack();
      titleUI4Pad.hideToolIcons();
      titleUI4Pad.activeToMain();
      titleUI4Pad.setOnToMainListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The to-main button is wired to doRotation with the current context.
          doRotation(getContext());
        }
      });
    }
  }

  @Override
  protected void initTopTitleText() {
    if (titleUI4Pad != null) {
      titleUI4Pad.setTitle("首页");
    }
  }

  @Override
  public void initParaAndReportUI(JSONObject data) {
    hideActionBar();
    parameterUI = new IFParameterUI4Pad(this.getContext(), jsCx, parentScope, data, getBaseUrl(), getShowType());
    parameterUI.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    parameterUI.setSelectListener(new SelectListener() {

      @Override
      public void onOK(JSONObject pageData) {
        if (pageData == null) {
          // Null page data is ignored without logging, so the parameter pane stays on screen.
          return;
        }
        IFReportCachePages.clearPageCaches(getReportOnlyOneID4CacheImage());
        removeReportUI();
        initReportUI(pageData);
        doToolBarHideOrShowSomeButton();
        initOperator();
        removeView(parameterUI);
        root.addView(reportUI);
      }

      @Override
      public void onCancel() {
        // With no report yet, cancel acts like the back key instead of finishing the activity.
        if (reportUI == null) {
          ((Activity) getContext()).onBackPressed();
        } else if (parameterUI != null) {
          toShowActionBar();
          removeView(parameterUI);
        }
      }
    });
    boolean delay = data.optBoolean("delay");
    if (!delay) {
      parameterUI.doClick();
      if (!parameterUI.isValid()) {
        addView(parameterUI);
      }
    } else {
      addView(parameterUI);
    }
    initJS((IFParameterUI4Pad) parameterUI);
  }

}
