package com.fr.android.script;

import android.content.Context;

import com.fr.android.report.IFCellHyperlink;
import com.fr.android.stable.IFLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * One hyperlink of a chart, of the kinds a report cell's links have (IFCellHyperlink): a report or
 * form opened with its parameters, a web page, a script.
 */
public class IFHyperlink {
	private final JSONObject link;
	private final IFCellHyperlink action;

	public IFHyperlink(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, String sessionID, JSONObject link) {
		this.link = link;
		JSONObject holder = new JSONObject();
		try {
			holder.put("hyperlink", new JSONArray().put(link));
		} catch (JSONException e) {
			IFLogger.error("Error in IFHyperlink: " + e.getMessage());
		}
		action = new IFCellHyperlink(context, jsCx, scope, sessionID, holder, null);
	}

	/** What a pop-up of several links shows for this one. */
	public String getTitle() {
		return link.optString("title", link.optString("tpl", link.optString("url")));
	}

	public void doHyperlink(Context context) {
		action.doHyperlink(context);
	}
}
