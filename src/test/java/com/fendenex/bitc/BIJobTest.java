/*
 * Logs into the report server's BI side as the leader account and opens a named dashboard the way
 * the SDK's main page opens a BI node. It then checks what the dashboard's widgets draw and how
 * they react to filters, drill-down, table links and sharing. openDashboard builds the node intent
 * and waits for the pager's adapter. chartTexts and bars wait for the first chart to be laid out
 * and read its series, and the private helpers drive the filter drawer and the table. Because the
 * widgets load and redraw asynchronously, most checks wait through idleUntil.
 */
package com.fendenex.bitc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fendenex.bitc.server.ReportServer;
import com.fr.android.app.IFNodeType;
import com.fr.android.base.IFColorBackground;
import com.fr.android.bi.BIControlViewController;
import com.fr.android.bi.FineBIViewController;
import com.fr.android.bi.model.BIStatisticsControl;
import com.fr.android.bi.utils.FineBIHelper;
import com.fr.android.bi.utils.FineBIServerConfig.FineBILoginStatus;
import com.fr.android.bi.widget.table.FineBIScrollView;
import com.fr.android.bi.widget.table.FineBITableViewContentView;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFGeneralGlyph;
import com.fr.android.chart.plot.IFDataSeries;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.report.IFReportNode;
import com.fr.android.report.IFReportTitleUI4Phone;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFContextManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The BI dashboard 迎新看板 of the report stand-in (its chart of 报到人数 by province, its table of
 * classes and its filter on 学院), and 生源分布's map of the provinces, opened as the client's main page
 * opens a BI node after the BI login.
 */
public class BIJobTest extends ReportScreens {
	/**
	 * The leader's account, whose own BI reports openDashboard searches. It logs in with the
	 * shared password.
	 */
	private static final String LEADER = "100003";

	@Test
	public void dashboardShowsTheServedChart() {
		FineBIViewController screen = openDashboard("迎新看板");
		// the login keeps its user and server, not the password
		assertEquals(LEADER, app().getSharedPreferences("finebi", 0).getString("fr_username", null));
		assertFalse(app().getSharedPreferences("finebi", 0).contains("fr_password"));
		// One pager page per widget: the chart at 0, the class table at 1 and, at 2, the empty
		// widget that BIRulesTest opens.
		assertEquals(3, pager(screen).getAdapter().getCount());
		assertTrue(chartTexts(screen).containsAll(List.of("北京", "河北", "山东", "河南", "天津", "报到人数", "7.0", "6.0")));
		// Read from the plotted series rather than from drawn text, so these are the exact values
		// the chart holds, in served order.
		assertEquals("[北京=7.0, 河北=7.0, 山东=7.0, 河南=6.0, 天津=7.0]", bars(screen));
		// a title that fits beside 返回 stands whole; a long one ends before 返回
		IFReportTitleUI4Phone bar = find(screen.getWindow().getDecorView(), IFReportTitleUI4Phone.class);
		// An ellipsis count of 0 on the first line means the whole title fits.
		assertEquals(0, ((TextView) findShown(bar, "各省报到人数")).getLayout().getEllipsisCount(0));
		bar.setTitleText("二〇一六级新生按生源省份分列的报到人数");
		shadowOf(Looper.getMainLooper()).idle();
		View title = findShown(bar, "二〇一六级新生按生源省份分列的报到人数");
		// The title's text begins at or right of the right edge of the 返回 button's parent, so the
		// two never overlap.
		assertTrue(title.getLeft() + title.getPaddingLeft() >= ((View) findShown(bar, "返回").getParent()).getRight());
	}

	@Test
	public void filteringByCollegeNarrowsTheWidgets() {
		FineBIViewController screen = openDashboard("迎新看板");
		// Waits for the first chart to draw before filtering, so the later wait sees a change
		// rather than the first load.
		chartTexts(screen);
		filterByFirstCollege(screen);

		// 3, 2, 2, 2 and 3 of the college's 15 students came
		idleUntil(() -> bars(screen).equals("[北京=3.0, 河北=2.0, 山东=2.0, 河南=2.0, 天津=3.0]"));
		pager(screen).setCurrentItem(1, false);
		idleUntil(() -> tableRows(screen) > 0);
		// Waiting for any row and then requiring exactly 5 catches a table that stays at the
		// unfiltered 15 rows.
		assertEquals(5, tableRows(screen));
	}

	@Test
	public void aRangeFilterKeepsItsInputWhileTyping() {
		FineBIViewController screen = openDashboard("迎新看板");
		// The drawer's filters live in a fragment. populate replaces them with a single number
		// filter so its range editor can be checked alone.
		BIControlViewController drawerFilters = (BIControlViewController) screen.getFragmentManager().findFragmentById(IFResourceUtil.getId(screen, "controller_bi"));
		drawerFilters.populate(List.of(new BIStatisticsControl("学费", BIStatisticsControl.TYPE_NUMBER, 0, new JSONArray(), null)));
		((DrawerLayout) screen.findViewById(IFResourceUtil.getId(screen, "drawer_layout"))).openDrawer(GravityCompat.START, false);
		ExpandableListView filters = (ExpandableListView) screen.findViewById(R.id.quit);
		tapRow(filters, 0);
		EditText start = find(filters, EditText.class);
		// a number pad, and the field stays where the user types
		assertEquals(InputType.TYPE_CLASS_NUMBER, start.getInputType() & InputType.TYPE_MASK_CLASS);
		start.append("4");
		// A second of looper time lets any redraw the edit posts run. assertSame then proves the
		// list did not swap in a new field while the user typed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertSame(start, find(filters, EditText.class));
	}

	@Test
	public void tableScrollsUnderItsHeadersAndLinksToTheChart() {
		FineBIViewController screen = openDashboard("迎新看板");
		pager(screen).setCurrentItem(1, false);
		// Waits for all 15 class rows so the content is tall enough to scroll.
		idleUntil(() -> tableRows(screen) == 15);
		FineBIScrollView values = (FineBIScrollView) screen.findViewById(IFResourceUtil.getId(screen, "right_scroll_view"));
		FineBIScrollView rowHeads = (FineBIScrollView) screen.findViewById(IFResourceUtil.getId(screen, "left_scroll_view"));
		View columnHeads = screen.findViewById(IFResourceUtil.getId(screen, "column_view"));
		int headTop = columnHeads.getTop();
		// Scrolling the values pane must move the row heads by the same amount while the column
		// heads keep their place.
		values.scrollTo(0, 1000);
		assertTrue(values.getScrollY() > 0);
		assertEquals(values.getScrollY(), rowHeads.getScrollY());
		assertEquals(headTop, columnHeads.getTop());

		// 报到人数 of 软件1602 links to the chart, which then counts that class alone
		FineBITableViewContentView cells = (FineBITableViewContentView) screen.findViewById(IFResourceUtil.getId(screen, "content_view"));
		((ViewGroup) cells.getChildAt(1)).getChildAt(1).performClick();
		// Child 1 of that row is its second cell. The click switches the pager back to page 0 and
		// reloads the chart, so the wait checks both.
		idleUntil(() -> pager(screen).getCurrentItem() == 0 && bars(screen).equals("[河南=0.0, 天津=1.0, 北京=1.0]"));
	}

	@Test
	public void aBarDrillsDownToAnotherDimensionAndBack() {
		FineBIViewController screen = openDashboard("迎新看板");
		bars(screen);
		IFChartGlyph chart = find(pager(screen), IFChartGlyph.class);
		IFChartRect beijing = chart.getPlotGlyph().getSeries(0).getDataPoint(0).getShape().getBounds2D();
		long down = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, (float) beijing.getCenterX(), (float) beijing.getCenterY(), 0));
		// The down event is held for a second of looper time before the up. The chart answers with
		// the dialog of dimensions to drill into, which is read next.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		chart.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, (float) beijing.getCenterX(), (float) beijing.getCenterY(), 0));
		ListView dimensions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals(1, dimensions.getCount());
		assertEquals("学院", dimensions.getAdapter().getItem(0).toString());
		// the point's tip (the chart's last table) names its fields in fr_base_blue
		List<TableLayout> tables = new ArrayList<>();
		collect((View) chart.getParent(), TableLayout.class, tables);
		assertEquals(0xFF027EBA, find(tables.get(tables.size() - 1), TextView.class).getCurrentTextColor());
		dimensions.performItemClick(dimensions.getChildAt(0), 0, 0);

		// the students from 北京, by college
		idleUntil(() -> bars(screen).equals("[信息工程学院=3.0, 机电工程学院=2.0, 财经学院=2.0]"));
		// 向上 returns one level, restoring the provinces with their full counts.
		click(screen, "向上");
		idleUntil(() -> bars(screen).equals("[北京=7.0, 河北=7.0, 山东=7.0, 河南=6.0, 天津=7.0]"));
	}

	@Test
	public void shareSendsThePageAsAPicture() {
		FineBIViewController screen = openDashboard("迎新看板");
		bars(screen);
		// bars above has already waited for the page to draw, so the picture has content when the
		// menu item fires.
		shadowOf(screen).clickMenuItem(R.id.nsclass_stat_wbd);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent comes wrapped in a chooser and is unwrapped from EXTRA_INTENT before
		// its type and stream are checked.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpg", share.getType());
		File picture = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(picture.length() > 0);
	}

	@Test
	public void mapWidgetColoursItsAreasByTheServedValues() {
		FineBIViewController screen = openDashboard("生源分布");
		// 7 came from each province but 河南 (6): the darkest of five bands, the last from 4 to above the most
		assertTrue(chartTexts(screen).contains("4-8"));
		IFChartGlyph map = find(pager(screen), IFChartGlyph.class);
		// The wait keeps reading until areas and colours match the served values. Each entry is
		// the area's name, its value cast to int, and its fill colour.
		idleUntil(() -> areas(map).equals("[北京=7 ff027eba, 河北=7 ff027eba, 山东=7 ff027eba, 河南=6 ff027eba, 天津=7 ff027eba]"));

		// the college's 3 from 北京 and 天津 and 2 from the others, each area once, the tip on the new values
		filterByFirstCollege(screen);
		// After the filter, areas are read in series order, so those with 2 now come first, each
		// in a different band from those with 3.
		idleUntil(() -> areas(map).equals("[河北=2 ff81b5de, 山东=2 ff81b5de, 河南=2 ff81b5de, 北京=3 ff4e9bcf, 天津=3 ff4e9bcf]"));
		assertTrue(ChartJobTest.drawn(map).contains("河北: 2"));
	}

	/** Logs into BI and opens the named dashboard of the leader's own, as the SDK's main page does. */
	static FineBIViewController openDashboard(String title) {
		// the SDK's screens register the device's context as they start; BI keeps its files under it
		IFContextManager.registerDeviceContext(app());
		// The login must succeed before the node list is asked for. It stores the user and server
		// in preferences, as the first test checks.
		assertEquals(FineBILoginStatus.FineBILoginStatusSuccessful, FineBIHelper.logInto(ReportServer.SERVLET_URL, LEADER, PASSWORD, app()));
		JSONObject node = null;
		try {
			// The leader's own reports sit under ChildNodes. The loop does not stop at a match, so
			// a duplicate title resolves to the last one.
			JSONArray mine = FineBIHelper.getMyBIReportByServerUrl(ReportServer.SERVLET_URL).getJSONArray("ChildNodes");
			for (int i = 0; i < mine.length(); i++) {
				if (title.equals(mine.getJSONObject(i).getString("text"))) {
					node = mine.getJSONObject(i);
				}
			}
			assertNotNull("no dashboard " + title, node);
			// The node gets the same fields the main page gives it plus its whole JSON. It goes to
			// the activity that IFNodeType picks for its type and url.
			IFReportNode reportNode = new IFReportNode();
			reportNode.setId(node.getInt("id"));
			reportNode.setText(title);
			reportNode.setType(node.getInt("type"));
			reportNode.setUrl(node.getString("url"));
			reportNode.setNodeJSON(node.toString());
			Intent intent = new Intent(app(), IFNodeType.class4Activity(node.getInt("type"), node.getString("url"))).putExtra("node", reportNode);
			FineBIViewController screen = (FineBIViewController) Robolectric.buildActivity(FineBIViewController.class, intent).setup().get();
			// The pager gets its adapter only once the dashboard is built, so callers can count
			// pages right away.
			idleUntil(() -> pager(screen).getAdapter() != null);
			return screen;
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	static ViewPager pager(FineBIViewController screen) {
		// SDK layout ids are looked up by name through IFResourceUtil, not through the app's R
		// class.
		return (ViewPager) screen.findViewById(IFResourceUtil.getId(screen, "content_bi"));
	}

	/** The texts the chart of the first page draws, once it has data. */
	static List<String> chartTexts(FineBIViewController screen) {
		List<IFChartGlyph> charts = new ArrayList<>();
		idleUntil(() -> {
			charts.clear();
			collect(pager(screen), IFChartGlyph.class, charts);
			// Requires the first chart to be visible and given a width before ChartJobTest.drawn
			// draws it.
			return !charts.isEmpty() && charts.get(0).getVisibility() == View.VISIBLE && charts.get(0).getWidth() > 0;
		});
		return ChartJobTest.drawn(charts.get(0));
	}

	/** The chart's bars (or a map's areas, in all its value bands): category=value. */
	static String bars(FineBIViewController screen) {
		// Called only to wait for the chart; its texts are not used here.
		chartTexts(screen);
		List<IFChartGlyph> charts = new ArrayList<>();
		collect(pager(screen), IFChartGlyph.class, charts);
		List<String> bars = new ArrayList<>();
		// Walks every point of every series in order: one entry per bar for a single-series chart,
		// and every band for a map.
		for (int s = 0; s < charts.get(0).getPlotGlyph().getSeriesSize(); s++) {
			IFDataSeries series = charts.get(0).getPlotGlyph().getSeries(s);
			for (int i = 0; i < series.getDataPointCount(); i++) {
				bars.add(series.getDataPoint(i).getCategoryName() + "=" + series.getDataPoint(i).getValue());
			}
		}
		return bars.toString();
	}

	/** Picks the first college, 信息工程学院, in the filter drawer. */
	private static void filterByFirstCollege(FineBIViewController screen) {
		DrawerLayout drawer = (DrawerLayout) screen.findViewById(IFResourceUtil.getId(screen, "drawer_layout"));
		drawer.openDrawer(GravityCompat.START, false);
		ExpandableListView filters = (ExpandableListView) screen.findViewById(R.id.quit);
		shadowOf(Looper.getMainLooper()).idle();
		// With nothing picked, the first row shows 全部.
		assertEquals("全部", text(filters.getChildAt(0), R.id.pullUpFromBottom));
		// Row 0 expands the 学院 filter; row 1 is then its first value, 信息工程学院, whose visible
		// pullFromStart view is asserted below.
		tapRow(filters, 0);
		tapRow(filters, 1);
		assertEquals("学院", text(filters.getChildAt(0), R.id.manualOnly));
		assertEquals("信息工程学院", text(filters.getChildAt(1), R.id.manualOnly));
		assertEquals(View.VISIBLE, filters.getChildAt(1).findViewById(R.id.pullFromStart).getVisibility());
		drawer.closeDrawer(GravityCompat.START, false);
	}

	/** The map's drawn areas: name=value and fill colour. */
	private static String areas(IFChartGlyph map) {
		ChartJobTest.drawn(map);
		List<String> areas = new ArrayList<>();
		for (int s = 0; s < map.getPlotGlyph().getSeriesSize(); s++) {
			IFDataSeries series = map.getPlotGlyph().getSeries(s);
			for (int i = 0; i < series.getDataPointCount(); i++) {
				IFDataPoint area = series.getDataPoint(i);
				// Points without a shape drew no area and are skipped.
				if (area.getShape() != null) {
					// The fill is read from the point's glyph background. toHexString prints it in
					// lowercase with alpha and no 0x prefix.
					areas.add(area.getCategoryName() + "=" + (int) area.getValue() + " "
							+ Integer.toHexString(((IFColorBackground) ((IFGeneralGlyph) area.getDrawImpl()).getBackground()).getColor()));
				}
			}
		}
		return areas.toString();
	}

	private static int tableRows(FineBIViewController screen) {
		View cells = screen.findViewById(IFResourceUtil.getId(screen, "content_view"));
		// Gives 0 while the table page does not exist yet, so idleUntil can poll before the pager
		// builds it.
		return cells == null ? 0 : ((FineBITableViewContentView) cells).getChildCount();
	}

	private static void tapRow(ExpandableListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt counts only rows on screen, so the adapter position is shifted by the first
		// visible position.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
