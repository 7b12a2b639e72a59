package com.fr.android.chart;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fr.android.ui.IFChart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * The charts of one report cell or chart widget, one shown at a time. Options: the chart's own
 * ({"chartAttr", "chartID", "actionModel", "autoRefreshTime"}), or {"items": [such charts],
 * "selectedIndex"}, with the place from the page ("startX", "startY", "chartWidth",
 * "chartHeight").
 */
public class IFChartPainter extends FrameLayout {
	protected int defaultShowIndex;
	protected List<IFChartGlyph> charts = new ArrayList<IFChartGlyph>();
	/** A GIS item's map, by its index; charts holds null at that index. */
	private final SparseArray<View> gisMaps = new SparseArray<View>();
	protected IFChart chartWidget;

	public IFChartPainter(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, IFChart chartWidget) {
		super(context);
		this.chartWidget = chartWidget;
		JSONArray items = options.optJSONArray("items");
		if (items == null) {
			items = new JSONArray().put(options);
		}
		int len = items.length();
		defaultShowIndex = Math.max(0, Math.min(len - 1, options.optInt("selectedIndex", 0)));
		// the same charts shown again (a page built anew) keep their painter's ID, so the manager keeps one painter for them
		JSONObject first = items.optJSONObject(0);
		String chartPainterID = sessionID + "_" + (first != null && first.has("chartID") ? first.optString("chartID")
				: options.optInt("startX") + "_" + options.optInt("startY"));
		for (int i = 0; i < len; i++) {
			addChartGlyph2Painter(context, jsCx, parentScope, items.optJSONObject(i), options.optInt("startX"), options.optInt("startY"),
					options.optInt("chartWidth"), options.optInt("chartHeight"), sessionID, chartPainterID, len, i);
		}
		IFChartPainterManager.addChartCollector(chartPainterID, this);
	}

	/** Builds the chart of one item; the one at defaultShowIndex is shown (and animated). */
	protected void addChartGlyph2Painter(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject data, int startX, int startY, int width, int height, String sessionid, String chartPainterID, int len, int currentI) {
		JSONObject chartAttr = data.optJSONObject("chartAttr");
		if (chartAttr != null && chartAttr.has("plotGlyph")) {
			// a GIS chart: its points as markers on a map
			View map = new IFGisMap(context, jsCx, parentScope, sessionid, data.optString("chartID"), data).getMapView();
			gisMaps.put(currentI, map);
			charts.add(null);
			if (defaultShowIndex == currentI) {
				addView(map, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			return;
		}
		IFChartGlyph chartView = new IFChartGlyph(context, jsCx, parentScope, data.optJSONObject("chartAttr"));
		// on a phone a tip goes away by itself
		chartView.setDataTipDisappear(true);
		chartView.setSessionID(sessionid);
		chartView.setChartID(data.optString("chartID"));
		chartView.setChartPainterID(chartPainterID);
		chartView.setChartCount(len);
		chartView.initDimension(startX, startY, width, height);
		IFChartActionModel actionModel = IFChartActionModel.parse(data.optInt("actionModel"));
		chartView.setActionModel(actionModel);
		addChartGlyph(chartView);
		IFChartManager.chartInstall(chartView, data.optString("chartID"));
		if (defaultShowIndex == currentI) {
			addView(chartView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			chartView.startAnimation(actionModel);
		}
		chartView.dealAuto(data.optLong("autoRefreshTime"));
	}

	protected void addChartGlyph(IFChartGlyph chartGlyph) {
		charts.add(chartGlyph);
	}

	/** Shows the chart at index instead of the one shown; an index out of range does nothing. */
	public void showChartGlyphByIndex(int index) {
		if (index == defaultShowIndex || index < 0 || index >= charts.size()) {
			return;
		}
		defaultShowIndex = index;
		View map = gisMaps.get(index);
		if (map != null) {
			removeAllViews();
			addView(map, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return;
		}
		IFChartGlyph chartGlyph = charts.get(index);
		chartGlyph.setSelectIndex(index);
		removeAllViews();
		addView(chartGlyph, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		chartGlyph.startAnimation(chartGlyph.actionModel);
	}

	public int getDefaultShowIndex() {
		return defaultShowIndex;
	}
}
