package com.fr.android.app.activity;

import android.content.Intent;
import android.widget.LinearLayout;

import com.fr.android.app.push.IFPushManager;
import com.fr.android.app.utils.IFRotationHelper;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.IFReportNode;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.tools.BugTraceActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the main pages of a server's reports: the report tree of the login (rootList), the
 * server's home page, and opening a node in its screen.
 */
public abstract class IFMainPageAbstract extends BugTraceActivity {

	/** the menu's request; its result codes say what was picked */
	protected static final int REQ_MENU = 1;

	protected List<IFReportNode> rootList;
	protected LinearLayout root;
	protected String tag;
	protected IFRotationHelper rotationHelper;
	protected String homePageUrl;

	/** Opens the node in the screen of its type. */
	protected abstract void startPageActivity(IFReportNode node);

	/**
	 * An intent naming a node by its "entryid" (a report whose update was announced) opens that
	 * node at once, and its update mark goes.
	 */
	protected void enterUpdatedCPR() {
		String entryId = getIntent().getStringExtra("entryid");
		if (IFStringUtils.isEmpty(entryId) || rootList == null) {
			return;
		}
		for (IFReportNode node : leaves(rootList)) {
			if (entryId.equals(String.valueOf(node.getId()))) {
				IFPushManager.removeUpdate(entryId);
				startPageActivity(node);
				return;
			}
		}
	}

	/** An intent that says the server runs a newer version than this client knows tells the user so. */
	protected void dealNewVersion() {
		if (getIntent().getBooleanExtra("isNewVersion", false)) {
			IFUIMessager.info(this, "服务器已升级，部分功能需更新客户端后使用");
		}
	}

	/** Opens the menu, whose result onActivityResult reads. */
	protected void showMenu(Class<?> menu) {
		startActivityForResult(new Intent(this, menu), REQ_MENU);
	}

	/** The reports under the nodes, directories left out. */
	protected static List<IFReportNode> leaves(List<IFReportNode> nodes) {
		List<IFReportNode> result = new ArrayList<IFReportNode>();
		for (IFReportNode node : nodes) {
			if (node.getChildNodes().isEmpty()) {
				result.add(node);
			} else {
				result.addAll(leaves(node.getChildNodes()));
			}
		}
		return result;
	}

	/** The grid's data of the nodes (IFSimpleNameAdapter), in their order. */
	protected static List<Map<String, Object>> gridData(List<IFReportNode> nodes) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (IFReportNode node : nodes) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", node.getText());
			map.put("image", node.getMobileCoverId() == null ? "" : node.getMobileCoverId());
			map.put("id", node.getId());
			map.put("update", IFPushManager.needRedDot(node) ? 1 : 0);
			result.add(map);
		}
		return result;
	}
}
