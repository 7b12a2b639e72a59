package com.fendenex.bitc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.plot.IFChartMapCache;
import com.fr.android.chart.plot.IFMapHotAreaColor;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.report.IFReportActivity;
import com.fr.android.report.IFReportActivityWithPath;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The map charts of the 迎新 list: 校园人数分布 (areas coloured by their numbers, drilling into a
 * layer, linking to reports) and 校区分布 (the campuses as markers at their addresses).
 */
public class MapChartJobTest extends ReportScreens {
	// the areas of the top map, in the report's category order
	private static final int TEACHING = 0, LIVING = 1, SPORTS = 2;

	@Test
	public void mapChartDrawsItsAreasDrillsIntoALayerAndReturns() throws Exception {
		// a map kept from another of the server's versions is fetched anew
		IFChartMapCache.getInstance().addMapCache("校园", new JSONObject().put("mapName", "校园").put("versionid", 2));
		logIn(TEACHER, PASSWORD);
		IFChartGlyph map = map(openFromLeaderList("迎新", "校园人数分布"));
		// the first area's tip above the plot, the legend of the value bands
		assertTrue(ChartJobTest.drawn(map).containsAll(List.of("校园人数分布", "教学区 2,000", "生活区 1,160", "运动区 300",
				"人数: 2,000", "<500", "500-1,500", "≥1,500")));

		tap(map, centre(map, TEACHING));
		idleUntil(() -> ChartJobTest.drawn(map).contains("教学楼 1,200"));
		List<String> layer = ChartJobTest.drawn(map);
		assertTrue(layer.contains("实训楼 800"));
		assertFalse(layer.contains("生活区 1,160"));

		// the return button at the plot's top right
		IFChartRect plot = map.getPlotGlyph().getBounds();
		tap(map, new float[]{(float) plot.getWidth() - 8, (float) plot.getY() + 8});
		assertTrue(ChartJobTest.drawn(map).containsAll(List.of("教学区 2,000", "生活区 1,160")));
		assertFalse(ChartJobTest.drawn(map).contains("教学楼 1,200"));
	}

	@Test
	public void aChartLinkOpensItsReportOrItsPopUp() {
		logIn(TEACHER, PASSWORD);
		IFReportActivityWithPath screen = openFromLeaderList("迎新", "校园人数分布");
		IFChartGlyph map = map(screen);
		// 生活区 links one report: a tap on the area, then on its tip, opens it with its rows
		tap(map, centre(map, LIVING));
		tap(map, tip(map));
		IFReportActivity daily = linkedReport(screen);
		assertTrue(cellTexts(daily).containsAll(List.of("迎新报到日报", "16110101", "张伟", "已报到")));
		Bitmap dailyPage = overviewPage(daily);

		// 运动区 links two: they pop up by title
		AlertDialog popUp = sportsPopUp(map);
		assertEquals(List.of("课程成绩分布", "新生报到信息填报"), List.of(shadowOf(popUp).getItems()));
		shadowOf(popUp).clickOnItem(0);
		// each linked report's page overview shows its own pages
		assertFalse(dailyPage.sameAs(overviewPage(linkedReport(screen))));
		shadowOf(sportsPopUp(map)).clickOnItem(1);
		assertTrue(cellTexts(linkedReport(screen)).containsAll(List.of("新生报到信息填报", "16110102", "王芳", "5-312")));
	}

	private static AlertDialog sportsPopUp(IFChartGlyph map) {
		tap(map, centre(map, SPORTS));
		tap(map, tip(map));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void gisMapPlacesItsMarkersAtTheServedAddresses() {
		// no address found: the map is not moved to the centre of nothing
		logIn(TEACHER, PASSWORD);
		IFReportActivityWithPath none = openFromLeaderList("迎新", "校区分布");
		List<MapView> views = new ArrayList<>();
		idleUntil(() -> {
			collect(none.getWindow().getDecorView(), MapView.class, views);
			return !views.isEmpty();
		});
		assertNull(views.get(0).getMap().getMapStatus().target);

		LatLng main = new LatLng(39.9965, 116.4807);
		LatLng east = new LatLng(39.9702, 116.4948);
		GeoCoder.places.put("北京市朝阳区望京东园", main);
		GeoCoder.places.put("北京市朝阳区酒仙桥路", east);
		IFReportActivityWithPath screen = openFromLeaderList("迎新", "校区分布");
		List<LatLng> markers = new ArrayList<>();
		idleUntil(() -> {
			views.clear();
			collect(screen.getWindow().getDecorView(), MapView.class, views);
			markers.clear();
			for (Overlay overlay : views.isEmpty() ? List.<Overlay>of() : views.get(0).getMap().getOverlays()) {
				if (overlay instanceof Marker && !markers.contains(((Marker) overlay).getPosition())) {
					markers.add(((Marker) overlay).getPosition());
				}
			}
			return markers.size() == 2;
		});
		// the addresses of 实训基地 and 培训中心 are not found: they have no marker, and the map is centred on the two found
		assertEquals(List.of(main, east), markers);
		BaiduMap baiduMap = views.get(0).getMap();
		assertEquals(39.98335, baiduMap.getMapStatus().target.latitude, 1e-9);
		assertEquals(116.48775, baiduMap.getMapStatus().target.longitude, 1e-9);

		// a tap on 主校区's marker (the first) shows its tip and opens its link
		((BaiduMap.OnMarkerClickListener) ReflectionHelpers.getField(baiduMap, "markerClickListener")).onMarkerClick((Marker) baiduMap.getOverlays().get(0));
		assertEquals("主校区\n学生数:5200\n", find(views.get(0), Button.class).getText().toString());
		assertTrue(cellTexts(linkedReport(screen)).containsAll(List.of("迎新报到日报", "16110101", "张伟")));
	}

	@Test
	public void areasTakeTheirBandsColourAndATapCountsOnlyInsideAnArea() throws Exception {
		IFMapHotAreaColor bands = new IFMapHotAreaColor(new JSONObject(
				"{bands: [{max: 500, color: 'rgb(1,1,1)'}, {min: 500, max: 1500, color: 'rgb(2,2,2)'}]}"));
		// a band holds its lower bound, not its upper; a value in no band is grey
		assertEquals(0xFF010101, bands.getColorWithValue(499.9));
		assertEquals(0xFF020202, bands.getColorWithValue(500));
		assertEquals(IFMapHotAreaColor.DEFAULT_COLOR, bands.getColorWithValue(1500));

		logIn(TEACHER, PASSWORD);
		IFChartGlyph map = map(openFromLeaderList("迎新", "校园人数分布"));
		IFPlotGlyph plot = map.getPlotGlyph();
		// 生活区 is a pentagon (240..380 x 20..200) cut at its lower left from (240, 140) to (300, 200):
		// (250, 190) lies in its box but not in it
		IFChartRect box = plot.getSeries(0).getDataPoint(LIVING).getShape().getBounds2D();
		float[] cut = {(float) (box.getX() + box.getWidth() * 10 / 140), (float) (box.getY() + box.getHeight() * 170 / 180)};
		tap(map, cut);
		assertEquals("教学区", plot.chooseDataPoint.getCategoryName());
		tap(map, centre(map, LIVING));
		assertEquals("生活区", plot.chooseDataPoint.getCategoryName());

		// 运动区 has no layer below it: a tap chooses it and the map stays
		tap(map, centre(map, SPORTS));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("运动区", plot.chooseDataPoint.getCategoryName());
		assertTrue(ChartJobTest.drawn(map).containsAll(List.of("教学区 2,000", "生活区 1,160", "运动区 300")));
	}

	/** The report's map chart, once its map has come and its areas are drawn. */
	private static IFChartGlyph map(IFReportActivityWithPath screen) {
		List<IFChartGlyph> charts = new ArrayList<>();
		idleUntil(() -> {
			charts.clear();
			collect(screen.getWindow().getDecorView(), IFChartGlyph.class, charts);
			return !charts.isEmpty() && ChartJobTest.drawn(charts.get(0)).contains("运动区 300");
		});
		return charts.get(0);
	}

	/** The report a link opened from the screen, once its rows are drawn. */
	private static IFReportActivity linkedReport(IFReportActivityWithPath screen) {
		IFReportActivity report = follow(screen, IFReportActivity.class);
		idleUntil(() -> reportUI(report) != null && reportUI(report).getGrid() != null);
		return report;
	}

	private static float[] centre(IFChartGlyph map, int area) {
		IFChartRect box = map.getPlotGlyph().getSeries(0).getDataPoint(area).getShape().getBounds2D();
		return new float[]{(float) box.getCenterX(), (float) box.getCenterY()};
	}

	/** In the tip's strip above the plot. */
	private static float[] tip(IFChartGlyph map) {
		IFChartRect plot = map.getPlotGlyph().getBounds();
		return new float[]{(float) plot.getCenterX(), (float) plot.getY() - 4};
	}

	private static void tap(IFChartGlyph chart, float[] at) {
		long down = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
