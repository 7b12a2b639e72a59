package com.fr.android.parameter.utils;

import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Loads the dictionaries of list and tree widgets (R10): op=fr_dialog cmd=widget_dict for a
 * parameter or form widget named by widgetName, op=fr_write cmd=widget_dict for the widget of a
 * fill-in cell named by col and row (and the sheet, reportIndex). Both take sessionID, the
 * values of the widgets depended on as a JSON object (dependence), and optionally keyword,
 * startIndex and limitIndex (a count); tree levels also the parent node's id and value. The
 * answer is an array of {"text","value"} ({"id","text","value","hasChildren"} for trees).
 */
public class IFParaDataLoader {

	private static final String OP_PARAMETER = "fr_dialog";
	private static final String OP_WRITE = "fr_write";
	private static final String CMD = "widget_dict";

	private IFParaDataLoader() {
	}

	// ---- list editors of the parameter panel: answers go to the editor

	/** A page of items: the editor's getData. */
	public static void loadData(String widgetName, int startIndex, int limitIndex, String host, String sessionID,
	                            String depPara, final IFParaBaseEditor editor) {
		loadData(widgetName, startIndex, limitIndex, host, sessionID, depPara, new Callback<JSONArray>() {
			@Override
			public void load(JSONArray result) {
				editor.getData(result);
			}

			@Override
			public void loadFail() {
				IFLogger.error("dictionary of " + editor.getWidgetName() + " not loaded");
			}
		});
	}

	/** Items whose text contains keyword: the editor's getFilteredData. */
	public static void loadFilterData(String widgetName, String keyword, String host, String sessionID, String depPara,
	                                  final IFParaBaseEditor editor) {
		searchData(widgetName, keyword, host, sessionID, depPara, filtered(editor));
	}

	/** A page of items of a fill-in cell's widget: the editor's getData. */
	public static void loadSubmitData(String host, String sessionID, String depPara, int startIndex, int limitIndex,
	                                  int col, int row, int reportIndex, final IFParaBaseEditor editor) {
		loadData4Write(host, sessionID, depPara, startIndex, limitIndex, col, row, reportIndex, new Callback<JSONArray>() {
			@Override
			public void load(JSONArray result) {
				editor.getData(result);
			}

			@Override
			public void loadFail() {
				IFLogger.error("dictionary of the cell not loaded");
			}
		});
	}

	/** Items of a fill-in cell's widget whose text contains keyword: the editor's getFilteredData. */
	public static void loadSubmitFilterData(String widgetName, String host, String sessionID, String keyword, String depPara,
	                                        int col, int row, int reportIndex, final IFParaBaseEditor editor) {
		searchData4Write(widgetName, host, sessionID, keyword, depPara, col, row, reportIndex, filtered(editor));
	}

	private static Callback<JSONArray> filtered(final IFParaBaseEditor editor) {
		return new Callback<JSONArray>() {
			@Override
			public void load(JSONArray result) {
				editor.getFilteredData(result);
			}

			@Override
			public void loadFail() {
				IFLogger.error("search in the dictionary failed");
			}
		};
	}

	// ---- requests

	public static void loadData(String widgetName, int startIndex, int limitIndex, String host, String sessionID,
	                            String depPara, Callback<JSONArray> callback) {
		Map<String, String> params = parameterParams(widgetName, sessionID, depPara);
		page(params, startIndex, limitIndex);
		IFNetworkHelper.loadJSONArrayAsync(host, OP_PARAMETER, CMD, params, callback);
	}

	public static void searchData(String widgetName, String keyword, String host, String sessionID, String depPara,
	                              Callback<JSONArray> callback) {
		Map<String, String> params = parameterParams(widgetName, sessionID, depPara);
		keyword(params, keyword);
		IFNetworkHelper.loadJSONArrayAsync(host, OP_PARAMETER, CMD, params, callback);
	}

	public static void loadData4Write(String host, String sessionID, String depPara, int startIndex, int limitIndex,
	                                  int col, int row, int reportIndex, Callback<JSONArray> callback) {
		Map<String, String> params = writeParams(sessionID, depPara, col, row, reportIndex);
		page(params, startIndex, limitIndex);
		IFNetworkHelper.loadJSONArrayAsync(host, OP_WRITE, CMD, params, callback);
	}

	public static void searchData4Write(String widgetName, String host, String sessionID, String keyword, String depPara,
	                                    int col, int row, int reportIndex, Callback<JSONArray> callback) {
		Map<String, String> params = writeParams(sessionID, depPara, col, row, reportIndex);
		if (IFStringUtils.isNotEmpty(widgetName)) {
			params.put("widgetName", widgetName);
		}
		keyword(params, keyword);
		IFNetworkHelper.loadJSONArrayAsync(host, OP_WRITE, CMD, params, callback);
	}

	/**
	 * A level of a tree: the top level (isRoot, no parent), the children of the node with
	 * parentID and parentValue, or (with a keyword) the nodes whose text contains it.
	 */
	public static void loadNode(String widgetName, int startIndex, int limitIndex, String keyword, String parentID,
	                            String parentValue, String depPara, boolean isRoot, String host, String sessionID,
	                            Callback<JSONArray> callback) {
		Map<String, String> params = parameterParams(widgetName, sessionID, depPara);
		node(params, startIndex, limitIndex, keyword, parentID, parentValue, isRoot);
		IFNetworkHelper.loadJSONArrayAsync(host, OP_PARAMETER, CMD, params, callback);
	}

	public static void loadNode4Write(int startIndex, int limitIndex, String keyword, String parentID, String parentValue,
	                                  String depPara, int col, int row, int reportIndex, boolean isRoot, String host,
	                                  String sessionID, Callback<JSONArray> callback) {
		Map<String, String> params = writeParams(sessionID, depPara, col, row, reportIndex);
		node(params, startIndex, limitIndex, keyword, parentID, parentValue, isRoot);
		IFNetworkHelper.loadJSONArrayAsync(host, OP_WRITE, CMD, params, callback);
	}

	/** The whole tree at once, every level. */
	public static void autoLoadNode(String widgetName, String host, String sessionID, String depPara,
	                                Callback<JSONArray> callback) {
		Map<String, String> params = parameterParams(widgetName, sessionID, depPara);
		params.put("loadAll", "true");
		IFNetworkHelper.loadJSONArrayAsync(host, OP_PARAMETER, CMD, params, callback);
	}

	public static void autoLoadNode4Write(int col, int row, int reportIndex, String host, String sessionID, String depPara,
	                                      Callback<JSONArray> callback) {
		Map<String, String> params = writeParams(sessionID, depPara, col, row, reportIndex);
		params.put("loadAll", "true");
		IFNetworkHelper.loadJSONArrayAsync(host, OP_WRITE, CMD, params, callback);
	}

	// ---- parameters

	private static Map<String, String> parameterParams(String widgetName, String sessionID, String depPara) {
		Map<String, String> params = common(sessionID, depPara);
		params.put("widgetName", widgetName == null ? "" : widgetName);
		return params;
	}

	private static Map<String, String> writeParams(String sessionID, String depPara, int col, int row, int reportIndex) {
		Map<String, String> params = common(sessionID, depPara);
		params.put("col", String.valueOf(col));
		params.put("row", String.valueOf(row));
		params.put("reportIndex", String.valueOf(reportIndex));
		return params;
	}

	private static Map<String, String> common(String sessionID, String depPara) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sessionID", sessionID == null ? "" : sessionID);
		if (IFStringUtils.isNotEmpty(depPara)) {
			params.put("dependence", depPara);
		}
		return params;
	}

	private static void page(Map<String, String> params, int startIndex, int limitIndex) {
		params.put("startIndex", String.valueOf(Math.max(0, startIndex)));
		if (limitIndex > 0) {
			params.put("limitIndex", String.valueOf(limitIndex));
		}
	}

	private static void keyword(Map<String, String> params, String keyword) {
		params.put("keyword", keyword == null ? "" : keyword);
	}

	private static void node(Map<String, String> params, int startIndex, int limitIndex, String keyword, String parentID,
	                         String parentValue, boolean isRoot) {
		page(params, startIndex, limitIndex);
		if (IFStringUtils.isNotEmpty(keyword)) {
			keyword(params, keyword);
		}
		if (IFStringUtils.isNotEmpty(parentID)) {
			params.put("id", parentID);
			params.put("value", parentValue == null ? "" : parentValue);
		}
		params.put("isRoot", String.valueOf(isRoot));
	}
}
