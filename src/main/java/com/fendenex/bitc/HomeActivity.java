/*
 * Builds the home screen's menu from a fixed table of entries and splits it into pages of up to
 * eight, each page a four-column GridView. A ViewPager shows the pages through
 * MenuViewPagerAdapter. onCreate first calls initViews to fill menuList and gridViewList, and only
 * then builds the pager adapter from that list. Tapping an entry only prints its MenuItem.
 */
package com.fendenex.bitc;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fendenex.bitc.home.MenuAdapter;
import com.fendenex.bitc.home.MenuViewPagerAdapter;
import com.fendenex.bitc.menu.model.MenuItem;
import com.fendenex.bitc.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**首页*/
public class HomeActivity extends Activity {
	private ViewPager viewPager;
    private MenuViewPagerAdapter menuPaperAdapter;
    private List<GridView> gridViewList;
    private List<MenuItem> menuList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		// This must run before the pager adapter is built below, because it creates gridViewList;
		// otherwise the adapter would receive null.
		initViews();
		
		viewPager = (ViewPager) findViewById(R.id.home_menu_vp);
		menuPaperAdapter = new MenuViewPagerAdapter(this, gridViewList);
		viewPager.setAdapter(menuPaperAdapter);
	}
	
 	/**初始化首面入口*/
	private void initViews() {
		menuList = new ArrayList<MenuItem>();
		// Each row holds the menu code, the display name and the icon name, in that order; one row
		// has an empty icon name.
		String[][] menuCfg = new String[][]{
				{"1001001", "学院概况", "home_menu_xyfc"},
				{"1001002", "专业设置", "home_menu_zysz"},
				{"1001003", "校园新闻", "home_menu_xyxw"},
				{"1001004", "招生动态", "home_menu_zsdt"},
				{"1001005", "国际合作", "home_menu_gjhz"},
				{"1001006", "继续教育", ""},
				{"1001007", "职业教育", "home_menu_zyjy"},
				{"1001008", "地图导航", "home_menu_dtdh"},
				{"1001009", "联系我们", "home_menu_lxwm"},};
		for(int i = 0; i < menuCfg.length; i++) {
			MenuItem menuItem = new MenuItem();
			menuItem.setMenuCode(menuCfg[i][0]);
			menuItem.setMenuName(menuCfg[i][1]);
			menuItem.setIconName(menuCfg[i][2]);
			
			menuList.add(menuItem);
		}
		
		// Eight entries per page: the nine entries here give ceil(9 / 8.0) = ceil(1.125) = 2
		// pages, and the 8d keeps the division from truncating to 1.
		int pageSize = (int) Math.ceil(menuList.size() / 8d);
		gridViewList = new ArrayList<GridView>();
		int vertialSpace = ScreenUtils.dip2px(this, 30);
		for(int i = 0; i < pageSize; i++) {
			final GridView menuPage = new GridView(this);
			// Each page's adapter receives the whole menu list plus its page index i.
			menuPage.setAdapter(new MenuAdapter(this, menuList, i));
			menuPage.setNumColumns(4);
			menuPage.setVerticalSpacing(vertialSpace);
			menuPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The tapped item comes from the page's own adapter at the tapped position and
					// is only printed.
					MenuItem menuItem = (MenuItem) ((Adapter) parent.getAdapter()).getItem(position);
					System.out.println(menuItem);
				}
			});
			gridViewList.add(menuPage);
		}
	}
}
