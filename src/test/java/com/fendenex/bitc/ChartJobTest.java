package com.fendenex.bitc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fr.android.chart.IFChartDelegate;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.report.IFReportActivityWithPath;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The charts of the report 毕业生就业率: bars and a pie computed from its rows, under the table; and
 * those of 课程成绩分析: radar, meters, bubbles, scatter, candles, Gantt, range and custom plots.
 */
public class ChartJobTest extends ReportScreens {

	@Test
	public void reportChartCellsDrawTheirPlotsWithAxesAndLegend() {
		logIn(TEACHER, PASSWORD);
		List<IFChartGlyph> charts = charts(openFromLeaderList("招生就业", "毕业生就业率"));
		assertEquals(2, charts.size());

		List<String> bars = drawn(charts.get(0));
		assertTrue(bars.containsAll(List.of("各系毕业与就业人数", "信息工程系", "机电工程系", "经济管理系", "艺术设计系",
				"0", "50", "100", "150", "毕业人数", "就业人数", "112", "106", "54", "49")));
		List<String> pie = drawn(charts.get(1));
		// 112, 75, 86 and 54 of 327 graduates
		assertTrue(pie.containsAll(List.of("各系毕业人数占比", "信息工程系", "艺术设计系", "34.3%", "22.9%", "26.3%", "16.5%")));
	}

	@Test
	public void tappingABarShowsItsTip() {
		logIn(TEACHER, PASSWORD);
		IFChartGlyph bars = charts(openFromLeaderList("招生就业", "毕业生就业率")).get(0);
		List<IFDataPoint> tapped = new ArrayList<>();
		bars.setChartDelegate(new IFChartDelegate() {
			public void singleTap(IFDataPoint dataPoint) {
				tapped.add(dataPoint);
			}

			public void onLongPress(IFDataPoint dataPoint) {
			}

			public void oneChooseDataPoint(IFDataPoint dataPoint) {
			}
		});
		drawn(bars);
		IFChartRect bar = bars.getPlotGlyph().getSeries(1).getDataPoint(1).getShape().getBounds2D();
		tap(bars, (float) bar.getCenterX(), (float) bar.getCenterY());

		assertEquals(1, tapped.size());
		assertEquals("机电工程系", tapped.get(0).getCategoryName());
		assertTrue(drawn(bars).containsAll(List.of("机电工程系", "就业人数: 72")));
		// a tap beside the bars takes the tip away
		tap(bars, 2, 2);
		assertTrue(!drawn(bars).contains("就业人数: 72"));
	}

	@Test
	public void chartAnimationRunsToItsEnd() {
		logIn(TEACHER, PASSWORD);
		IFChartGlyph bars = charts(openFromLeaderList("招生就业", "毕业生就业率")).get(0);
		assertTrue(bars.getAnimationFactor() < 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		float halfway = bars.getAnimationFactor();
		assertTrue(halfway > 0 && halfway < 1);
		// a growing bar stands on its axis, its top not reached yet
		Bitmap picture = Bitmap.createBitmap(bars.getWidth(), bars.getHeight(), Bitmap.Config.ARGB_8888);
		bars.draw(new Canvas(picture));
		IFChartRect bar = bars.getPlotGlyph().getSeries(0).getDataPoint(0).getShape().getBounds2D();
		int color = bars.getPlotGlyph().getSeries(0).getDataPoint(0).getDrawImpl().getBackgroundColor();
		assertEquals(color, picture.getPixel((int) bar.getCenterX(), (int) (bar.getY() + bar.getHeight()) - 2));
		assertTrue(picture.getPixel((int) bar.getCenterX(), (int) bar.getY() + 2) != color);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1f, bars.getAnimationFactor(), 0f);
	}

	@Test
	public void aReportsOtherChartsDrawFromItsRows() {
		logIn(TEACHER, PASSWORD);
		IFReportActivityWithPath screen = openFromLeaderList("教学管理", "课程成绩分析");
		List<IFChartGlyph> charts = charts(screen);
		assertEquals(8, charts.size());
		List<String> courses = List.of("程序设计基础", "计算机网络", "基础会计", "高等数学", "大学英语", "机械制图");

		// the radar's spokes are the courses, its range up to the greatest value (及格率 92.9)
		assertTrue(drawn(charts.get(0)).containsAll(courses));
		assertTrue(drawn(charts.get(0)).containsAll(List.of("0", "20", "100", "期末平均", "及格率")));
		// laid out at its designed size, its names apart, and drawn as small as the page's cells
		TextCanvas radar = new TextCanvas();
		charts.get(0).draw(radar);
		assertTrue(radar.placeOf("高等数学")[1] - radar.placeOf("程序设计基础")[1] > 100);
		assertEquals(reportUI(screen).getGrid().getScale(), ((View) charts.get(0).getParent()).getScaleX(), 1e-6);
		// a meter for each term, at its courses' average pass rate
		assertTrue(drawn(charts.get(1)).containsAll(List.of("87.6%", "第一学期", "87.47%", "第二学期")));
		// bubbles and scatter points on axes fitted to hours (40-72) and results
		assertTrue(drawn(charts.get(2)).containsAll(List.of("40", "80", "70", "72", "大学英语")));
		assertTrue(drawn(charts.get(3)).containsAll(List.of("40", "80", "85", "95")));
		// candles: 高等数学 falls from 74.2 to 71.6, 程序设计基础 rises
		IFPlotGlyph stock = charts.get(4).getPlotGlyph();
		assertTrue(drawn(charts.get(4)).containsAll(courses));
		assertTrue(stock.getSeries(3).getDataPoint(3).getDrawImpl().getBackgroundColor() != stock.getSeries(3).getDataPoint(0).getDrawImpl().getBackgroundColor());
		// a Gantt bar per course from its first to its last day (程序设计基础 110 days, 基础会计 82)
		assertTrue(drawn(charts.get(5)).containsAll(courses));
		IFPlotGlyph gantt = charts.get(5).getPlotGlyph();
		assertEquals(110.0 / 82, gantt.getSeries(0).getDataPoint(0).getShape().getBounds2D().getWidth()
				/ gantt.getSeries(0).getDataPoint(2).getShape().getBounds2D().getWidth(), 0.01);
		// range bars at the lowest, average and highest results
		assertTrue(drawn(charts.get(6)).containsAll(List.of("41", "71.6", "98", "最低分", "最高分")));
		// bars and a pass-rate line on the right axis, the rates under 85 marked red
		IFPlotGlyph custom = charts.get(7).getPlotGlyph();
		assertTrue(drawn(charts.get(7)).containsAll(List.of("最高分", "期末平均", "及格率")));
		assertEquals(0xFFE53935, custom.getSeries(2).getDataPoint(1).getDrawImpl().getBackgroundColor());
		assertEquals(0xFFE53935, custom.getSeries(2).getDataPoint(3).getDrawImpl().getBackgroundColor());
		assertTrue(custom.getSeries(2).getDataPoint(0).getDrawImpl().getBackgroundColor() != 0xFFE53935);
		assertTrue(custom.getSecondAxisGlyph() != null);
		// a tap on 高等数学's pass-rate point, where it lies over the course's first bar, answers for the line
		IFChartRect point = custom.getSeries(2).getDataPoint(3).getShape().getBounds2D();
		tap(charts.get(7), (float) point.getCenterX() - 4, (float) point.getCenterY());
		assertTrue(drawn(charts.get(7)).containsAll(List.of("高等数学", "及格率: 80.8")));
	}

	private static List<IFChartGlyph> charts(IFReportActivityWithPath screen) {
		List<IFChartGlyph> charts = new ArrayList<>();
		idleUntil(() -> {
			charts.clear();
			collect(screen.getWindow().getDecorView(), IFChartGlyph.class, charts);
			return !charts.isEmpty();
		});
		return charts;
	}

	static List<String> drawn(IFChartGlyph chart) {
		assertNotNull(chart);
		TextCanvas canvas = new TextCanvas();
		chart.draw(canvas);
		return canvas.texts;
	}

	private static void tap(IFChartGlyph chart, float x, float y) {
		long down = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
