package com.fr.android.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.form.IFFormActivity;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * The hyperlinks of a report cell, from the cell's "hyperlink" array. Each link is
 * {"type", "title"?, "paras"?: {name: value}, "related"?: [widget names]} with, by type:
 * <ul>
 * <li>"javascript": "action", a function run in the page's script scope;</li>
 * <li>"dynamic": the paras are sent as the same report's new parameters;</li>
 * <li>"reportlet" / "formlet": "tpl" is opened as a report or form with the paras;</li>
 * <li>"web": "url" is shown as a web page.</li>
 * </ul>
 * A tap runs the only link, or lets the user choose between several by title.
 */
public class IFCellHyperlink {

	private final org.mozilla.javascript.Context jsCx;
	private final Scriptable scope;
	private final IFHyperLinkDynamicHandler dynamicHandler;
	private final JSONArray links = new JSONArray();

	public IFCellHyperlink(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, String sessionID, JSONObject cell,
			IFHyperLinkDynamicHandler dynamicHandler) {
		this.jsCx = jsCx;
		this.scope = scope;
		this.dynamicHandler = dynamicHandler;
		JSONArray given = cell == null ? null : cell.optJSONArray("hyperlink");
		for (int i = 0; given != null && i < given.length(); i++) {
			JSONObject link = given.optJSONObject(i);
			if (link != null) {
				links.put(link);
			}
		}
	}

	public void doHyperlink(Context context) {
		if (links.length() == 1) {
			run(context, links.optJSONObject(0));
		} else if (links.length() > 1) {
			choose(context);
		}
	}

	/**
	 * The widgets a tap on this cell refreshes (its links' "related" names).
	 */
	public ArrayList<String> getRelatedList() {
		ArrayList<String> related = new ArrayList<String>();
		for (int i = 0; i < links.length(); i++) {
			JSONArray names = links.optJSONObject(i).optJSONArray("related");
			for (int k = 0; names != null && k < names.length(); k++) {
				if (!related.contains(names.optString(k))) {
					related.add(names.optString(k));
				}
			}
		}
		return related;
	}

	/**
	 * A recalculated first link (the "hy" of a fill-in answer): its entries replace the old ones.
	 */
	public void updateHyperlinkParas(JSONObject updated) {
		if (updated == null) {
			return;
		}
		try {
			if (links.length() == 0) {
				links.put(new JSONObject(updated.toString()));
				return;
			}
			JSONObject first = links.getJSONObject(0);
			for (Iterator<String> it = updated.keys(); it.hasNext();) {
				String key = it.next();
				first.put(key, updated.get(key));
			}
		} catch (JSONException e) {
			IFLogger.error("Error in updateHyperlinkParas: " + e.getMessage());
		}
	}

	private void choose(final Context context) {
		String[] titles = new String[links.length()];
		for (int i = 0; i < titles.length; i++) {
			JSONObject link = links.optJSONObject(i);
			titles[i] = link.optString("title", link.optString("tpl", "链接" + (i + 1)));
		}
		new AlertDialog.Builder(context).setItems(titles, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				run(context, links.optJSONObject(which));
			}
		}).show();
	}

	private void run(Context context, JSONObject link) {
		String type = link.optString("type");
		JSONObject paras = link.optJSONObject("paras");
		if (IFComparatorUtils.equals(type, "javascript")) {
			try {
				jsCx.evaluateString(scope, "(" + link.optString("action") + ")()", "hyperlink", 0, null);
			} catch (RuntimeException e) {
				IFLogger.error("Error in hyperlink script: " + e.getMessage());
			}
		} else if (IFComparatorUtils.equals(type, "dynamic")) {
			if (dynamicHandler != null) {
				dynamicHandler.doHyperLinkDynamic(paras == null ? "{}" : paras.toString());
			}
		} else if (IFComparatorUtils.equals(type, "reportlet") || IFComparatorUtils.equals(type, "formlet")) {
			Intent intent = new Intent(context, IFComparatorUtils.equals(type, "formlet") ? IFFormActivity.class : IFReportActivity.class);
			intent.putExtra("tpl", link.optString("tpl"));
			intent.putExtra("para", paras == null ? "{}" : paras.toString());
			intent.putExtra("title", link.optString("title", link.optString("tpl")));
			start(context, intent);
		} else if (IFComparatorUtils.equals(type, "web") && IFStringUtils.isNotEmpty(link.optString("url"))) {
			Intent intent = new Intent(context, IFWebViewActivity.class);
			intent.putExtra("url", link.optString("url"));
			intent.putExtra("pageTitle", link.optString("title"));
			start(context, intent);
		} else {
			IFLogger.info("Hyperlink of unknown type: " + type);
		}
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
