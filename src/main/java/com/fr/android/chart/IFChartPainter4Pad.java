/*
 * Pad variant of the chart painter: it builds an IFChartGlyph4Pad for each chart entry and shows
 * one glyph at a time. addChartGlyph2Painter creates, configures and registers each glyph, and
 * only the glyph whose index equals defaultShowIndex is attached as a view. showChartGlyphByIndex
 * later swaps the visible glyph by clearing the layout and attaching the chosen one. Both methods
 * share the inherited defaultShowIndex and charts list.
 */
package com.fr.android.chart;

import android.content.Context;
import android.widget.LinearLayout;

import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFHelper;
import com.fr.android.ui.IFChart;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFChartPainter4Pad extends IFChartPainter {
    public IFChartPainter4Pad(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, IFChart chartWidget) {
        super(context, jsCx,parentScope, options, sessionID, chartWidget);
    }

    @Override
    protected void addChartGlyph2Painter(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject data, int startX, int startY, int width, int height, String sessionid, String chartPainterID, int len, int currentI) {
        IFChartGlyph chartView = new IFChartGlyph4Pad(context, jsCx, parentScope, data.optJSONObject("chartAttr"));
        chartView.setSessionID(sessionid);
        chartView.setChartID(data.optString("chartID"));
        // Glyphs go into the shared IFChartPainterManager map only when the painter holds more
        // than one chart, so for a single chart getChartGlyphs(chartPainterID) returns an empty
        // array.
        if(len > 1) {
            chartView.setChartPainterID(chartPainterID);
            chartView.setChartCount(len);
            IFChartPainterManager.addChartGlyph(chartPainterID, chartView);
        }
        chartView.initDimension(startX, startY, width, height);
        long autoRefresh = data.optLong("autoRefreshTime");
        IFChartActionModel actionModel = IFChartActionModel.parse(data.optInt("actionModel"));
        chartView.setActionModel(actionModel);
        addChartGlyph(chartView);
        IFChartManager.chartInstall(chartView, data.optString("chartID"));
        // Glyphs at other indexes stay in the charts list without being attached or animated until
        // showChartGlyphByIndex selects them.
        if(defaultShowIndex == currentI) {
            addView(chartView);
            chartView.startAnimation(actionModel);
        }
        // Runs for every glyph, whether or not it is currently shown.
        chartView.dealAuto(autoRefresh);
    }

    @Override
    public void showChartGlyphByIndex(int index) {

        // Re-selecting the shown index or passing an out-of-range index does nothing; with three
        // charts, index 3 or -1 is ignored.
        if(index == defaultShowIndex ||  index < 0 || index >= charts.size()) {
            return;
        }
        defaultShowIndex = index;
        IFChartGlyph chartGlyph = charts.get(defaultShowIndex);
        chartGlyph.setSelectIndex(defaultShowIndex);
        IFChartRect rect = chartGlyph.getBounds();
        // Bounds are in PC pixels and are converted to mobile pixels before they size the layout
        // params.
        int width = IFHelper.pcPix2MobilePix(getContext(), (int) rect.getWidth());
        int height = IFHelper.pcPix2MobilePix(getContext(), (int) rect.getHeight());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        chartGlyph.setLayoutParams(layoutParams);
        // All views are cleared first so exactly one glyph is on screen after the swap.
        removeAllViews();
        addView(chartGlyph);
        chartGlyph.startAnimation(chartGlyph.actionModel);
    }
}
