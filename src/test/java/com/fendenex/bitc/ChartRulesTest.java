package com.fendenex.bitc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.plot.IFMeterPlotGlyph;
import com.fr.android.chart.plot.IFMeterStyle;
import com.fr.android.chart.plot.IFPiePlotGlyph;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.plot.IFRadarPlotGlyph;
import com.fr.android.chart.plot.IFStockPlotGlyph;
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
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules charts are drawn by: value axes fitted to the data, pie angles, empty series; radar
 * points and turning, meter angles, scatter axes, bubble sizes, candles, Gantt spans, range bars,
 * conditions and a custom plot's second axis.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartRulesTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void valueAxisRunsOverTheDataInNiceTicks() throws Exception {
		// 17 and -3 need 0-20 and a step of 5, and the negative bar hangs from 0
		IFChartGlyph bars = chart("Bar2DPlotGlyph", "[[-3, 17]]", null);
		assertTrue(ChartJobTest.drawn(bars).containsAll(List.of("-5", "0", "5", "10", "15", "20")));
		assertFalse(ChartJobTest.drawn(bars).contains("25"));
		IFChartRect negative = bars.getPlotGlyph().getSeries(0).getDataPoint(0).getShape().getBounds2D();
		IFChartRect positive = bars.getPlotGlyph().getSeries(0).getDataPoint(1).getShape().getBounds2D();
		assertEquals(positive.getY() + positive.getHeight(), negative.getY(), 0.01);
		assertEquals(positive.getHeight() * 3 / 17, negative.getHeight(), 0.01);
		// the top tick's label stands whole within the chart (measured as drawn)
		IFValueAxisGlyph values = (IFValueAxisGlyph) bars.getPlotGlyph().getyAxisGlyph();
		assertTrue(values.valueToPixel(20) >= IFGlyphUtils.calculateTextDimensionWithNoRotation("20", new IFChartTextAttr()).getHeight() / 2);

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

	@Test
	public void radarAndMeterAnglesFollowTheValues() throws Exception {
		// four spokes, the first straight up and the others clockwise, the axis from 0 to 100
		JSONObject plot = plot("RadarPlotGlyph", "[[100, 50, null, 25], [150, 0, 0, 0]]")
				.put("radarAxisGlyph", new JSONObject().put("minValue", 0).put("maxValue", 100).put("mainUnit", 20).put("categories", new JSONArray("[a, b, c, d]")));
		IFChartGlyph radar = show(plot);
		IFRadarPlotGlyph radarPlot = (IFRadarPlotGlyph) radar.getPlotGlyph();
		IFPoint2D origin = radarPlot.getRadarAxisGlyph().getOrigin();
		double length = radarPlot.getRadarAxisGlyph().getAxisLength();
		assertAt(radarPlot.getSeries(0).getDataPoint(0), origin.getX(), origin.getY() - length);
		assertAt(radarPlot.getSeries(0).getDataPoint(1), origin.getX() + length / 2, origin.getY());
		// an empty value falls to the centre, one beyond the range stops at its end
		assertAt(radarPlot.getSeries(0).getDataPoint(2), origin.getX(), origin.getY());
		assertAt(radarPlot.getSeries(0).getDataPoint(3), origin.getX() - length / 4, origin.getY());
		assertAt(radarPlot.getSeries(1).getDataPoint(0), origin.getX(), origin.getY() - length);
		assertTrue(ChartJobTest.drawn(radar).containsAll(List.of("a", "b", "c", "d", "0", "20", "100")));

		// turned a quarter clockwise by a finger, the radar chooses the category then on top: d
		long down = SystemClock.uptimeMillis();
		float x = origin.getX(), y = origin.getY(), r = (float) length / 2;
		radar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y - r, 0));
		radar.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, x + r * 0.7f, y - r * 0.7f, 0));
		radar.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_MOVE, x + r, y, 0));
		radar.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, x + r, y, 0));
		assertEquals(3, radarPlot.chooseDataPoint.getCategoryIndex());
		assertFalse(radarPlot.isRotating);

		// a meter from 50 to 150 sweeps 270 degrees clockwise from the lower left; beyond its ends it stops there
		IFMeterStyle meter = ((IFMeterPlotGlyph) show(plot("MeterPlotGlyph", "[[100]]")
				.put("meterStyle", new JSONObject().put("minValue", 50).put("maxValue", 150).put("units", "%"))).getPlotGlyph()).getMeterStyle();
		assertEquals(135, meter.getAngle(50), 1e-9);
		assertEquals(270, meter.getAngle(100), 1e-9);
		assertEquals(337.5, meter.getAngle(125), 1e-9);
		assertEquals(405, meter.getAngle(200), 1e-9);
		assertEquals(135, meter.getAngle(20), 1e-9);
	}

	@Test
	public void scatterAxesFitBothValuesAndBubbleAreasTheSizes() throws Exception {
		// x from 2 to 8, y from 30 to 90: neither axis takes in 0
		JSONObject scatter = plot("XYScatterPlotGlyph", "[[30, 90]]");
		scatter.getJSONArray("series").getJSONObject(0).put("xValues", new JSONArray("[2, 8]"));
		IFChartGlyph xy = show(scatter);
		List<String> drawn = ChartJobTest.drawn(xy);
		assertTrue(drawn.containsAll(List.of("2", "4", "6", "8", "20", "40", "60", "80", "100")));
		assertFalse(drawn.contains("0"));
		IFChartRect left = xy.getPlotGlyph().getSeries(0).getDataPoint(0).getShape().getBounds2D();
		IFChartRect right = xy.getPlotGlyph().getSeries(0).getDataPoint(1).getShape().getBounds2D();
		IFChartRect plotBounds = xy.getPlotGlyph().getBounds();
		assertEquals(plotBounds.getX(), left.getCenterX(), 0.5);
		assertEquals(plotBounds.getX() + plotBounds.getWidth(), right.getCenterX(), 0.5);

		// sizes 10 and 40: the second bubble twice as wide; a size of 0 gets none
		JSONObject bubbles = plot("BubblePlotGlyph", "[[1, 2, 3]]");
		bubbles.getJSONArray("series").getJSONObject(0).put("xValues", new JSONArray("[1, 2, 3]")).put("sizeValues", new JSONArray("[10, 40, 0]"));
		IFPlotGlyph bubble = show(bubbles).getPlotGlyph();
		double small = bubble.getSeries(0).getDataPoint(0).getShape().getBounds2D().getWidth();
		double large = bubble.getSeries(0).getDataPoint(1).getShape().getBounds2D().getWidth();
		assertEquals(2, large / small, 1e-6);
		assertEquals(Math.min(bubble.getBounds().getWidth(), bubble.getBounds().getHeight()) * 0.12 * 2, large, 1e-6);
		assertNull(bubble.getSeries(0).getDataPoint(2).getShape());
	}

	@Test
	public void candlesSpansAndRangeBarsStandAtTheirValues() throws Exception {
		// open, high, low, close: a rises from 10 to 20 within 5 to 30, b falls from 20 to 12
		IFPlotGlyph stock = show(plot("StockPlotGlyph", "[[10, 20], [30, 25], [5, 8], [20, 12]]")).getPlotGlyph();
		IFValueAxisGlyph values = (IFValueAxisGlyph) stock.getyAxisGlyph();
		IFStockPlotGlyph.Candle rise = (IFStockPlotGlyph.Candle) stock.getSeries(3).getDataPoint(0).getDrawImpl();
		IFStockPlotGlyph.Candle fall = (IFStockPlotGlyph.Candle) stock.getSeries(3).getDataPoint(1).getDrawImpl();
		assertEquals(values.valueToPixel(30), rise.getShape().getBounds2D().getY(), 1e-6);
		assertEquals(values.valueToPixel(5), rise.getShape().getBounds2D().getY() + rise.getShape().getBounds2D().getHeight(), 1e-6);
		assertEquals(values.valueToPixel(20), rise.getBody().getY(), 1e-6);
		assertEquals(values.valueToPixel(10), rise.getBody().getY() + rise.getBody().getHeight(), 1e-6);
		assertTrue(rise.getBackgroundColor() != fall.getBackgroundColor());
		assertNull(stock.getSeries(0).getDataPoint(0).getShape());

		// a runs from 09-05 to 09-09 (5 days), b from 09-08 to 09-20 (13 days); c ends before it starts
		JSONObject spans = plot("GanttPlotGlyph", "[['2016-09-05', '2016-09-08', '2016-09-10']]");
		spans.getJSONArray("series").getJSONObject(0).put("endValues", new JSONArray("['2016-09-09', '2016-09-20', '2016-09-01']"));
		IFChartGlyph ganttChart = show(spans);
		IFPlotGlyph gantt = ganttChart.getPlotGlyph();
		IFChartRect a = gantt.getSeries(0).getDataPoint(0).getShape().getBounds2D();
		IFChartRect b = gantt.getSeries(0).getDataPoint(1).getShape().getBounds2D();
		assertEquals(13.0 / 5, b.getWidth() / a.getWidth(), 1e-6);
		assertEquals(3.0 / 5, (b.getX() - a.getX()) / a.getWidth(), 1e-6);
		assertNull(gantt.getSeries(0).getDataPoint(2).getShape());
		assertTrue(ChartJobTest.drawn(ganttChart).contains("09-06"));

		// each category's bars on its own band, at its values' share of the range 40-100
		JSONObject range = plot("RangePlotGlyph", "[[40, 55], [70, 100]]").put("rangeAxisGlyph", new JSONObject()).put("seriesWidth", 4);
		IFPlotGlyph bars = show(range).getPlotGlyph();
		IFChartRect low = bars.getSeries(0).getDataPoint(0).getShape().getBounds2D();
		IFChartRect middle = bars.getSeries(1).getDataPoint(0).getShape().getBounds2D();
		IFChartRect high = bars.getSeries(1).getDataPoint(1).getShape().getBounds2D();
		IFChartRect second = bars.getSeries(0).getDataPoint(1).getShape().getBounds2D();
		assertEquals(0.5, (middle.getCenterX() - low.getCenterX()) / (high.getCenterX() - low.getCenterX()), 1e-6);
		assertTrue(second.getY() > low.getY() + low.getHeight());
		// without a series width the bars keep the default one
		IFPlotGlyph plain = show(plot("RangePlotGlyph", "[[40, 55], [70, 100]]").put("rangeAxisGlyph", new JSONObject())).getPlotGlyph();
		assertTrue(plain.getSeries(0).getDataPoint(0).getShape().getBounds2D().getWidth() > 0);
	}

	@Test
	public void conditionsMarkTheirPointsAndCustomSeriesTheirAxes() throws Exception {
		// bars, and a line of thousands on the right axis; the condition paints point (0, 1) and (1, 0) red
		JSONObject plot = plot("CustomPlotGlyph", "[[10, 20], [1000, 2000]]").put("secondAxis", new JSONObject());
		JSONObject right = new JSONObject().put("attrType", "AttrAxisPosition").put("attr", new JSONObject().put("axisPosition", "RIGHT"));
		JSONObject red = new JSONObject().put("attrType", "AttrBackground").put("attr", new JSONObject().put("seriesBackground",
				new JSONObject().put("backgroundType", "ColorBackground").put("color", "rgb(255,0,0)")));
		JSONObject redMarker = new JSONObject().put("attrType", "AttrColor").put("attr", new JSONObject().put("seriesColor", "rgb(255,0,0)"));
		plot.put("conditionCollection", new JSONObject()
				.put("defaultAttr", new JSONObject().put("conditionAttrType", "CustomAttr").put("renderer", 1))
				.put("conditionAttrList", new JSONArray()
						.put(new JSONObject().put("conditionAttrType", "CustomAttr").put("renderer", 2)
								.put("attrList", new JSONArray().put(right)).put("ConditionDataSeries", new JSONArray().put(1)))
						.put(new JSONObject().put("attrList", new JSONArray().put(red).put(redMarker))
								.put("ConditionDataPoint", new JSONArray("[{series: 0, category: 1}, {series: 1, category: 0}]")))));
		IFChartGlyph chart = show(plot);
		IFPlotGlyph custom = chart.getPlotGlyph();
		assertTrue(ChartJobTest.drawn(chart).containsAll(List.of("0", "10", "20", "1,000", "2,000")));
		assertEquals(0xFFFF0000, custom.getSeries(0).getDataPoint(1).getDrawImpl().getBackgroundColor());
		assertTrue(custom.getSeries(0).getDataPoint(0).getDrawImpl().getBackgroundColor() != 0xFFFF0000);
		assertEquals(0xFFFF0000, custom.getSeries(1).getDataPoint(0).getDrawImpl().getBackgroundColor());
		assertTrue(custom.getSeries(1).getDataPoint(1).getDrawImpl().getBackgroundColor() != 0xFFFF0000);
		// the line's 2000 stands as high as the bars' 20: each on its own axis' top
		IFChartRect bar = custom.getSeries(0).getDataPoint(1).getShape().getBounds2D();
		IFChartRect point = custom.getSeries(1).getDataPoint(1).getShape().getBounds2D();
		assertEquals(bar.getY(), point.getCenterY(), 0.5);
	}

	private static void assertAt(IFDataPoint dataPoint, double x, double y) {
		IFChartRect shape = dataPoint.getShape().getBounds2D();
		assertEquals(x, shape.getCenterX(), 0.5);
		assertEquals(y, shape.getCenterY(), 0.5);
	}

	/** A 400 x 300 chart of the plot type over categories a, b, ... with series s0, s1, ... of those values. */
	private static IFChartGlyph chart(String plotType, String values, String flag) throws Exception {
		JSONObject plot = plot(plotType, values);
		if (flag != null) {
			plot.put(flag, true);
		}
		return show(plot);
	}

	/** The options of a plot of the type over categories a, b, ... with series s0, s1, ... of those values. */
	private static JSONObject plot(String plotType, String values) throws Exception {
		JSONArray rows = new JSONArray(values);
		JSONArray categories = new JSONArray();
		for (int i = 0; i < rows.getJSONArray(0).length(); i++) {
			categories.put(String.valueOf((char) ('a' + i)));
		}
		JSONArray series = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			series.put(new JSONObject().put("seriesName", "s" + i).put("values", rows.getJSONArray(i)));
		}
		return new JSONObject().put("plotType", plotType).put("info", new JSONObject()).put("categories", categories).put("series", series);
	}

	/** The plot drawn as a 400 x 300 chart. */
	private static IFChartGlyph show(JSONObject plot) throws Exception {
		JSONObject attr = new JSONObject().put("plot", plot).put("legend", new JSONObject().put("info", new JSONObject()));
		IFChartGlyph chart = new IFChartGlyph(RuntimeEnvironment.getApplication(), null, null, attr);
		chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 400, 300);
		ChartJobTest.drawn(chart);
		return chart;
	}
}
