/*
 * Robolectric tests for the home screen, the screens that nothing opens, and the campus map. Each
 * test starts an activity and uses idleUntil to wait for asynchronous loads. It then checks views
 * and adapters, and uses follow to reach the activity that a tap starts. The map test treats the
 * last two entries of the BaiduMap overlay list as the route's start and end markers, and compares
 * the overlay count across two searches.
 */
package com.fendenex.bitc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.Spinner;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.MapView;
import com.fendenex.bitc.menu.model.MenuItem;
import com.fendenex.bitc.yingxin.view.ClassStatActivity;
import com.fendenex.bitc.yingxin.view.CollegeDepartmentActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job: the home screen shows the banner and the tiles, and a tile opens its page or the map. */
public class HomeJobTest extends AppTest {

	@Test
	public void bannerAndTilesOpenTheirPages() {
		MainActivity main = start(MainActivity.class);
		ViewPager banner = (ViewPager) main.findViewById(R.id.home_banner);
		// The banner's pages arrive asynchronously, so the test waits for all three before it
		// checks the indicator.
		idleUntil(() -> banner.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, main.findViewById(R.id.home_banner_indi).getVisibility());

		ViewPager menuPager = (ViewPager) main.findViewById(R.id.home_menu_vp);
		// Nine menu tiles split at eight per page give two pages: eight tiles on the first and one
		// on the second.
		assertEquals(2, menuPager.getAdapter().getCount());
		GridView first = (GridView) menuPager.getChildAt(0);
		GridView second = (GridView) menuPager.getChildAt(1);
		assertEquals(8, first.getAdapter().getCount());
		assertEquals(1, second.getAdapter().getCount());
		assertEquals("继续教育", ((MenuItem) second.getAdapter().getItem(0)).getMenuName());

		// A null view is enough because only the position matters. Tile 0 opens the overview
		// screen, which must load that page and show its title.
		first.performItemClick(null, 0, 0);
		OverviewActivity overview = follow(main, OverviewActivity.class);
		WebView page = (WebView) overview.findViewById(R.id.web_view);
		assertEquals("http://www.campus.example/webapp/sy/xygk.html", shadowOf(page).getLastLoadedUrl());
		assertEquals("校园概况", ((android.widget.TextView) overview.findViewById(R.id.activity_top_bar_title)).getText().toString());

		// Tile 5 opens the map screen instead of a web page.
		first.performItemClick(null, 5, 5);
		MapActivity map = follow(main, MapActivity.class);
		assertEquals(MapView.class, map.findViewById(R.id.school_map).getClass());
	}

	@Test
	public void olderScreensOpenOnTheirLayouts() {
		// nothing opens these: started directly, the last two as the college leader
		HomeActivity home = start(HomeActivity.class);
		assertEquals(2, ((ViewPager) home.findViewById(R.id.home_menu_vp)).getAdapter().getCount());
		start(GuideActivity.class);
		// The two screens after this login need the account logged in before they start.
		logIn("100003", PASSWORD);
		assertNotNull(start(ClassStatActivity.class).findViewById(R.id.activity_top_bar_title));
		assertNotNull(start(CollegeDepartmentActivity.class).findViewById(R.id.activity_top_bar_title));
		// The last screen shows a progress dialog while it loads, and it must close before the
		// test ends.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Job: the campus map moves to the chosen campus and draws a route to it from here. */
	@Test
	public void mapShowsTheCampusAndARouteToIt() {
		MapActivity map = start(MapActivity.class);
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.school_map)).getMap();
		((Spinner) map.findViewById(R.id.map_school_area)).setSelection(2);
		// The comparison uses == on a double, so the map target must equal this latitude exactly
		// after spinner entry 2 is chosen.
		idleUntil(() -> baiduMap.getMapStatus().target.latitude == 39.843911);

		click(map, "步行");
		// Once the walking route is drawn, the map leaves the campus latitude, which shows the
		// route search finished.
		idleUntil(() -> baiduMap.getMapStatus().target.latitude != 39.843911);
		List<Overlay> overlays = baiduMap.getOverlays();
		Marker from = (Marker) overlays.get(overlays.size() - 2);
		Marker to = (Marker) overlays.get(overlays.size() - 1);
		// The start marker sits at the static LocationClient.latitude, which serves as the current
		// position. The end marker sits at the chosen campus.
		assertEquals(LocationClient.latitude, from.getPosition().latitude, 1e-9);
		assertEquals(39.843911, to.getPosition().latitude, 1e-9);
		// a new search replaces the route on the map
		int shown = overlays.size();
		click(map, "驾车");
		shadowOf(Looper.getMainLooper()).idle();
		// The count stays the same, so the driving route's overlays replace the walking route's
		// rather than adding to them.
		assertEquals(shown, baiduMap.getOverlays().size());
	}
}
