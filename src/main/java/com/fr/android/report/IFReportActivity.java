package com.fr.android.report;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFWebHelper;
import com.fr.android.utils.IFContextManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Report screen for a report node of the client's lists ("node" extra), or for a report a
 * hyperlink opens ("tpl" with its parameters "para", as JSON text). It shows the phone or pad
 * report view in a root that also takes the editors of fill-in cells.
 */
public class IFReportActivity extends IFBaseReportViewActivity {

	/** the root's id: fill-in cells open their editor screens in it (IFSubmitTypeCell) */
	public static final int EDITOR_CONTAINER_ID = 999;

	protected FrameLayout root;

	@Override
	protected void initViewContentUI() {
		if (parameters == null) {
			parameters = getParametersFromHyperlinkIntent();
		}
		root = new FrameLayout(this);
		root.setId(EDITOR_CONTAINER_ID);
		setContentView(root);
		// the theme's bar would put the activity title before the report's own title bar, pushing it right
		getActionBar().setDisplayShowTitleEnabled(false);
		reportContentUI = createReportContentUI();
		root.addView(reportContentUI, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// after a turn of the screen the page comes from the cache: give back what the first
		// load learned (parameter panel, submit button)
		if (baseViewCacheValue != null && baseViewCacheValue.getPageJSON() != null) {
			reportContentUI.resetWithBaseCacheVaue();
		}
	}

	protected IFReportContentUI createReportContentUI() {
		if (IFContextManager.isPad()) {
			return new IFReportContentUI4Pad(this, jsCx, scope, node, parameters);
		}
		return new IFReportContentUI4Phone(this, jsCx, scope, node, parameters);
	}

	/**
	 * A hyperlink's "tpl" becomes the reportlet to open, with its parameters; otherwise the node's
	 * id is sent.
	 */
	@Override
	protected Map<String, String> getParametersFromHyperlinkIntent() {
		Intent intent = getIntent();
		Map<String, String> result = new HashMap<String, String>();
		String tpl = intent.getStringExtra("tpl");
		if (tpl != null) {
			result.put("reportlet", tpl);
			IFContextManager.addDrilledActivity(this);
			IFWebHelper.putParaStringIntMaps(intent.getStringExtra("para"), result);
		} else {
			node = intent.getParcelableExtra("node");
			if (node != null) {
				result.put("id", node.getId() + "");
			}
		}
		return result;
	}

	@Override
	protected String getTestViewName() {
		Intent intent = getIntent();
		IFReportNode reportNode = intent.getParcelableExtra("node");
		if (reportNode != null) {
			return reportNode.getText();
		}
		String tpl = intent.getStringExtra("tpl");
		return IFStringUtils.isNotEmpty(tpl) ? tpl : "";
	}
}
