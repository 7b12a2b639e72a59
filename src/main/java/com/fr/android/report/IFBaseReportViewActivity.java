/*
 * Base screen for showing a report; it delegates report work to the IFReportContentUI held in
 * reportContentUI, which this class never assigns itself. onStart records a visit for nodes of
 * type 1. Activity results, editor returns and hyperlinks are routed to the content UI. Pressing
 * back may ask for confirmation when the report still has unsubmitted data, and in portrait it can
 * restore the action bar after a fragment is popped.
 */
package com.fr.android.report;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.fr.android.app.push.IFPushManager;
import com.fr.android.base.IFBaseViewActivity;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 报表界面
 */
public abstract class IFBaseReportViewActivity extends IFBaseViewActivity {


    public static final int RESERVED_REQUEST_NUM = 10;

    /**
     * 显示报表fragment
     */
    protected IFReportContentUI reportContentUI;

    @Override
    protected void onStart() {
        super.onStart();
        // The node comes from the parcelable extra "node"; when it is absent or of another type,
        // nothing is sent.
        IFReportNode reportNode = (IFReportNode) getIntent().getParcelableExtra("node");
        if (reportNode != null && IFComparatorUtils.equals(Integer.valueOf(reportNode.getType()), Integer.valueOf(1))) {
            final String entryid = reportNode.getId() + "";
            // The entry id goes to IFPushManager.removeUpdate, then the visit is reported to
            // fs_main/entryVisited at the current server URL. Both callbacks are empty, so a
            // failed report goes unnoticed.
            IFPushManager.removeUpdate(entryid);
            //记录访问
            Map<String, String> paras = new HashMap<String, String>();
            paras.put("entryid", entryid);
            IFNetworkHelper.getStringData(IFContextManager.getCurrentUrl(),
                    "fs_main", "entryVisited", paras, new Callback<String>() {
                        @Override
                        public void load(String data) {

                        }

                        @Override
                        public void loadFail() {

                        }
                    });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    final Intent intent) {

        // Result codes are checked in this order: RESULT_OK submits the finished cell edit, code 1
        // with request 21 reloads the JSON, and RESULT_CANCELED cancels the edit. Any other
        // combination, including code 1 with another request, finishes the activity.
        if (resultCode == Activity.RESULT_OK) {
            if (reportContentUI != null) {
                reportContentUI.doSubmitWhenCellEditEnd(requestCode, resultCode, intent);
            }
            return;
        }

        if (resultCode == 1) {
            if (requestCode == 21) {
                reportContentUI.reloadJSONWithResult(requestCode, resultCode, intent);
                return;
            }
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            if (reportContentUI != null) {
                reportContentUI.doEditCancelWhenCellEditCancelBack(requestCode, resultCode, intent);
            }
            return;
        }

        finish();
    }

    @Override
    public void restoreViewWhenConfigChange() {
        // Pops the top fragment at once; failures, such as calling this after state is saved, are
        // caught and only logged.
        try {
            getFragmentManager().popBackStackImmediate();
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
    }

    /**
     * 返回报表的fragment
     *
     * @return fragment
     */
    public IFReportContentUI getReportContentUI() {
        return reportContentUI;
    }

    public void onFragWriteReturn(int parameterID, int col, int row,
                                  IFParaBaseEditor editor) {
        reportContentUI.onFragReturn(parameterID, col, row, editor);

    }

    public void onFragParaReturn(int index, IFParaBaseEditor editor) {
        // Offsets the editor index by RESERVED_REQUEST_NUM, so index 0 reaches getResult as 10 and
        // index 3 as 13.
        reportContentUI.getResult(index + RESERVED_REQUEST_NUM, editor.getValue(), editor.getRealValue());

    }

    @Override
    public void doHyperLinkDynamic(String paras) {
        if (reportContentUI != null) {
            reportContentUI.doHyperLinkDynamic(paras);
        }
    }

    @Override
    public void doRelatedHyperlink(String paras, String hyperLinkType) {
    }


    protected IFReportShowType getShowType() {
        // Without a node, the "op" parameter decides: "write" gives WRITE, and any other value or
        // missing parameters give VIEW.
        if (node == null) {
            return (parameters != null && IFComparatorUtils.equals(parameters.get("op"), "write")) ?
                    IFReportShowType.WRITE : IFReportShowType.VIEW;
        } else {
            return node.getShowType();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared current node and the cache value so that neither outlives this screen.
        IFLocalHistory.setCurrentNode(null);
        setBaseViewCacheValue(null);
    }


    @Override
    public void onBackPressed() {
        // Without a content UI or report UI there is nothing to check, so the default back action
        // runs.
        if (reportContentUI == null || reportContentUI.getReportUI() == null) {
            super.onBackPressed();
            return;
        }
        int backStackCount = getFragmentManager().getBackStackEntryCount();

        // With no fragments on the back stack, going back leaves the report, so unsubmitted data
        // brings up a confirm dialog; only its confirm button runs the default back action.
        if (backStackCount == 0) {
            if (reportContentUI.getReportUI().needSubmit()) {
                IFUIMessager.operation(IFBaseReportViewActivity.this,
                        "提示", "有数据没有提交，确定要离开吗？", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IFUIMessager.dismiss();
                        IFBaseReportViewActivity.super.onBackPressed();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IFUIMessager.dismiss();
                    }
                });
            } else {
                super.onBackPressed();
            }
        } else {
            // After a fragment is popped in portrait, a hidden action bar is shown again once at
            // most one back stack entry remains and the content UI allows it.
            super.onBackPressed();
            //竖屏，back的时候，检查是否可以显示actionbar
            Configuration config = getResources().getConfiguration();
            if (config.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                ActionBar actionBar = getActionBar();
                if (actionBar != null && !actionBar.isShowing() && getFragmentManager().getBackStackEntryCount() <= 1) {
                    if (reportContentUI.canShowActionBar()) {
                        actionBar.show();
                    }
                }
            }
        }
    }

}
