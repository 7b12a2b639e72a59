package com.fendenex.bitc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.plot.IFPiePlotGlyph;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules charts are drawn by: value axes fitted to the data, pie angles, empty series. */
@RunWith(RobolectricTestRunner.class)
public class ChartRulesTest {

	@Test
	public void valueAxisRunsOverTheDataInNiceTicks() throws Exception {
		// 17 and -3 need 0-20 and a step of 5, and the negative bar hangs from 0
		IFChartGlyph bars = chart("Bar2DPlotGlyph", "[[-3, 17]]", null);
		assertTrue(ChartJobTest.drawn(bars).containsAll(List.of("-5", "0", "5", "10", "15", "20")));
		assertFalse(ChartJobTest.drawn(bars).contains("25"));
		IFChartRect negative = bars.getPlotGlyph().getSeries(0).getDataPoint(0).getShape().getBounds2D();
		IFChartRect positive = bars.getPlotGlyph().getSeries(0).getDataPoint(1).getShape().getBounds2D();
		assertEquals(positive.getY() + positive.getHeight(), negative.getY(), 0.01);
		assertEquals(positive.getHeight() * 3 / 17, negative.getHeight(), 0.01);

		// fractions: steps of 0.1, written without rounding noise
		List<String> line = ChartJobTest.drawn(chart("LinePlotGlyph", "[[0.13, 0.42]]", null));
		assertTrue(line.containsAll(List.of("0", "0.1", "0.2", "0.3", "0.4", "0.5")));
		assertFalse(line.contains("0.6"));

		// stacked, the highest stack (50 + 60) counts: 0-150 in steps of 50
		List<String> stacked = ChartJobTest.drawn(chart("Bar2DPlotGlyph", "[[30, 50], [40, 60]]", "stacked"));
		assertTrue(stacked.containsAll(List.of("0", "50", "100", "150")));
		assertFalse(stacked.contains("200"));
	}

	@Test
	public void slicesAreTheValuesSharesOfTheCircle() throws Exception {
		// 1, 1 and 2 of 4; an empty and a negative value get no slice
		IFPlotGlyph pie = chart("PiePlotGlyph", "[[1, 1, 2, null, -1]]", null).getPlotGlyph();
		assertArrayEquals(new double[]{90, 90, 180, 0, 0}, IFPiePlotGlyph.getSliceExtents(pie.getSeries(0)), 1e-9);
		double[] starts = {-90, 0, 90};
		for (int i = 0; i < 3; i++) {
			assertEquals(starts[i], ((IFChartArc2D) pie.getSeries(0).getDataPoint(i).getShape()).getStart(), 1e-9);
		}
		assertNull(pie.getSeries(0).getDataPoint(3).getShape());
		assertNull(pie.getSeries(0).getDataPoint(4).getShape());

		// a donut: the first series the outer ring, the hole no slice's
		IFChartGlyph donut = chart("Donut2DPlotGlyph", "[[1, 3], [3, 1]]", null);
		IFPlotGlyph rings = donut.getPlotGlyph();
		IFChartRect outer = rings.getSeries(0).getDataPoint(0).getShape().getBounds2D();
		IFPoint2D center = new IFPoint2D(outer.getCenterX(), outer.getCenterY());
		// just inside the outer edge at six o'clock: the first series' second slice (from three o'clock on, 270 degrees)
		rings.findOnMoveGlyph(new IFPoint2D(center.getX(), outer.getY() + outer.getHeight() - 2), donut);
		IFDataPoint edge = rings.chooseDataPoint;
		assertEquals(0, edge.getSeriesIndex());
		assertEquals(1, edge.getCategoryIndex());
		rings.findOnMoveGlyph(center, donut);
		assertNull(rings.chooseDataPoint);
	}

	@Test
	public void anEmptySeriesDrawsNoShapeOnADefaultAxis() throws Exception {
		IFChartGlyph area = chart("AreaPlotGlyph", "[[null, null]]", null);
		List<String> drawn = ChartJobTest.drawn(area);
		assertTrue(drawn.containsAll(List.of("0", "0.2", "0.4", "0.6", "0.8", "1", "a", "b", "s0")));
		IFPlotGlyph plot = area.getPlotGlyph();
		assertNull(plot.getSeries(0).getDataPoint(0).getShape());
		plot.findOnMoveGlyph(new IFPoint2D(200, 150), area);
		assertNull(plot.chooseDataPoint);
		// a pie of nothing has no slices
		IFPlotGlyph pie = chart("PiePlotGlyph", "[[null, 0]]", null).getPlotGlyph();
		assertNull(pie.getSeries(0).getDataPoint(1).getShape());
	}

	/** A 400 x 300 chart of the plot type over categories a, b, ... with series s0, s1, ... of those values. */
	private static IFChartGlyph chart(String plotType, String values, String flag) throws Exception {
		JSONArray rows = new JSONArray(values);
		JSONArray categories = new JSONArray();
		for (int i = 0; i < rows.getJSONArray(0).length(); i++) {
			categories.put(String.valueOf((char) ('a' + i)));
		}
		JSONArray series = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			series.put(new JSONObject().put("seriesName", "s" + i).put("values", rows.getJSONArray(i)));
		}
		JSONObject plot = new JSONObject().put("plotType", plotType).put("info", new JSONObject()).put("categories", categories).put("series", series);
		if (flag != null) {
			plot.put(flag, true);
		}
		JSONObject attr = new JSONObject().put("plot", plot).put("legend", new JSONObject().put("info", new JSONObject()));
		IFChartGlyph chart = new IFChartGlyph(RuntimeEnvironment.getApplication(), null, null, attr);
		chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 400, 300);
		ChartJobTest.drawn(chart);
		return chart;
	}
}
