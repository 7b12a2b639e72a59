package com.fr.android.script;

import android.content.Context;

import com.fr.android.chart.IFChartGlyph;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * The hyperlinks of a chart's data point, from its link array; entries that are no link object
 * are left out.
 */
public class IFHyperlinkFactory {

	private IFHyperlinkFactory() {
	}

	public static IFHyperlink[] createPopArrayHyperlinks(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope,
			String sessionID, JSONArray links, IFChartGlyph chartGlyph) {
		List<IFHyperlink> hyperlinks = new ArrayList<IFHyperlink>();
		for (int i = 0; links != null && i < links.length(); i++) {
			JSONObject link = links.optJSONObject(i);
			if (link != null) {
				hyperlinks.add(new IFHyperlink(context, jsCx, scope, sessionID, link));
			}
		}
		return hyperlinks.toArray(new IFHyperlink[hyperlinks.size()]);
	}
}
