package com.fendenex.bitc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.baidu.mapapi.map.MapView;
import com.fendenex.bitc.menu.model.MenuItem;

import org.junit.Test;

/** Job: the home screen shows the banner and the tiles, and a tile opens its page or the map. */
public class HomeJobTest extends AppTest {

	@Test
	public void bannerAndTilesOpenTheirPages() {
		MainActivity main = start(MainActivity.class);
		ViewPager banner = (ViewPager) main.findViewById(R.id.home_banner);
		idleUntil(() -> banner.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, main.findViewById(R.id.home_banner_indi).getVisibility());

		ViewPager menuPager = (ViewPager) main.findViewById(R.id.home_menu_vp);
		assertEquals(2, menuPager.getAdapter().getCount());
		GridView first = (GridView) menuPager.getChildAt(0);
		GridView second = (GridView) menuPager.getChildAt(1);
		assertEquals(8, first.getAdapter().getCount());
		assertEquals(1, second.getAdapter().getCount());
		assertEquals("继续教育", ((MenuItem) second.getAdapter().getItem(0)).getMenuName());

		first.performItemClick(null, 0, 0);
		OverviewActivity overview = follow(main, OverviewActivity.class);
		WebView page = (WebView) overview.findViewById(R.id.web_view);
		assertEquals("http://www.campus.example/webapp/sy/xygk.html", shadowOf(page).getLastLoadedUrl());
		assertEquals("校园概况", ((android.widget.TextView) overview.findViewById(R.id.activity_top_bar_title)).getText().toString());

		first.performItemClick(null, 5, 5);
		MapActivity map = follow(main, MapActivity.class);
		assertEquals(MapView.class, map.findViewById(R.id.school_map).getClass());
	}
}
