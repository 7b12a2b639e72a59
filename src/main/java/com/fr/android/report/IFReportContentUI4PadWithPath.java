/*
 * URL-driven variant. The title comes from the launching intent's "title" extra, the show type
 * from the URL text, and the base URL from the part of the URL before "?". Both preload paths make
 * the same three-way choice: a "sessionID" parameter triggers loadJSONWhenDynamic; cached page
 * data, while the parameter pane is not showing, is replayed through loadReportComplete with its
 * own sessionID; otherwise the URL is fetched asynchronously behind a wait dialog, with this view
 * as the callback. The parameter flow also shows or hides the bottom bar's filter button.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.fr.android.parameter.ui.IFParameterUI4Pad;
import com.fr.android.report.event.SelectListener;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFNetworkHelper;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFReportContentUI4PadWithPath extends IFReportContentUI4Pad {
  public IFReportContentUI4PadWithPath(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String url) {
    super(context, jsCx, parentScope, url);
  }

  @Override
  protected void initTopTitleText() {
    if (titleUI4Pad != null && getContext() != null) {
      Intent intent = ((Activity) getContext()).getIntent();
      if (intent != null) {
        titleUI4Pad.setTitle(intent.getStringExtra("title"));
      }
    }
  }

  @Override
  protected void preLoad4Url() {
    // The first two branches avoid a network request. Only the last branch calls IFNetworkHelper.
    if (parameters != null && parameters.containsKey("sessionID")) {
      loadJSONWhenDynamic();
    } else if (getCachePageShowData() != null && !isNowPrameterOrPageUI) {
      loadReportComplete(getCachePageShowData(), getCachePageShowData().optString("sessionID"));
    } else {
      IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, null, null, null, this, getContext());
    }
  }

  @Override
  protected void preLoad4FSID() {
    if (parameters != null && parameters.containsKey("sessionID")) {
      loadJSONWhenDynamic();
    } else if (getCachePageShowData() != null && !isNowPrameterOrPageUI) {
      // The node-based load also fetches by url here, not by node.
      loadReportComplete(getCachePageShowData(), getCachePageShowData().optString("sessionID"));
    } else {
      IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, null, null, null, this, getContext());
    }
  }

  @Override
  protected IFReportShowType getShowType() {
    // For example, "…?op=write&id=3" gives WRITE, a URL without that text gives VIEW, and a null
    // or empty url also gives VIEW.
    return (IFStringUtils.isNotEmpty(url) ? (url.contains("op=write") ? IFReportShowType.WRITE : IFReportShowType.VIEW) : IFReportShowType.VIEW);
  }

  @Override
  protected String getBaseUrl() {
    int index = url.indexOf("?");
    String server = "";
    if (index > 0) {
      server = url.substring(0, index);
    }
    return server;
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
          IFLogger.error("Load PageData Failed!");
        } else {
          IFReportCachePages.clearPageCaches(getReportOnlyOneID4CacheImage());
          removeReportUI();
          setNodeInfo(pageData, node);
          initReportUI(pageData);
          doToolBarHideOrShowSomeButton();

          initOperator();
          removeView(parameterUI);
          root.addView(reportUI);
          // Submit settings are applied after the report is attached. The filter control is hidden
          // when the report has no parameter page.
          reportUI.setSubmitParas(unloadCheck, hasSubmitButton);
          if (reportUI.getBottomPhoneBar() != null) {
            reportUI.getBottomPhoneBar().hideFilter(!hasParameterPage);
          }
        }
      }

      // Cancel always closes the activity, even when a report is already showing.
      @Override
      public void onCancel() {
        ((Activity) getContext()).finish();
      }
    });

    // The pane is added to the view only when delay is set or when the immediate doClick leaves it
    // invalid.
    boolean delay = data.optBoolean("delay");
    if (!delay) {
      parameterUI.doClick();
      if (!parameterUI.isValid()) {
        addView(parameterUI);
      }
    } else {
      addView(parameterUI);
      initJS((IFParameterUI4Pad) parameterUI);
    }
    initJS((IFParameterUI4Pad) parameterUI);
  }
}
