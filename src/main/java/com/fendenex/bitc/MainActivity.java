/*
 * Home screen with a paged grid of menu entries, a banner carousel and the bottom navigation bar.
 * MainPresenter loads the data and calls back through MainView: showMenu splits the menu items
 * into pages of GridViews with dot indicators, and showPic fills the banner pager with one image
 * per URL plus its own dots. Each pager's page-change listener moves the highlighted dot and
 * remembers the selected index in menuPage or bannerIndex. The application object holds the shared
 * login state, user and version-check flag; whenever no user is logged in, push messages are
 * stopped.
 */
package com.fendenex.bitc;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.android.pushservice.PushManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fendenex.bitc.home.BannerAdapter;
import com.fendenex.bitc.home.BottomNavBar;
import com.fendenex.bitc.home.MenuAdapter;
import com.fendenex.bitc.home.MenuViewPagerAdapter;
import com.fendenex.bitc.home.presenter.MainPresenter;
import com.fendenex.bitc.home.view.MainView;
import com.fendenex.bitc.menu.model.MenuItem;
import com.fendenex.bitc.user.UserInfo;
import com.fendenex.bitc.util.ScreenUtils;
import com.fendenex.bitc.version.UpdateVersion;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements MainView{

	private ViewPager menuPager;
	private MenuViewPagerAdapter menuPagerAdapter;
	private MainPresenter mainPresenter;
	private List<GridView> gridViewList;
	private ImageView[] menuIndi;
	/**
	 * This is the index of the highlighted menu dot, which onPageSelected un-highlights before it
	 * marks the new page.
	 */
	private int menuPage = 0;
	private List<SimpleDraweeView> bannerImageList;
	private BannerAdapter bannerAdapter;
	private ViewPager bannerViewPage;
	private ImageView[] bannerIndi;
	/**
	 * This is the index of the highlighted banner dot, starting at 0 to match the first dot that
	 * showPic selects.
	 */
	private int bannerIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除默认标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// 初始化底部导航
		BottomNavBar.init(MainActivity.this, R.id.btm_nav_home);
		// 第一次加载检查版本
		AppContext app = (AppContext)getApplication();
		// The flag lives on the application object, so the version check runs once per process,
		// not on every return to this screen.
		if(!app.isVersionChecked()){
			UpdateVersion update = new UpdateVersion(MainActivity.this);
			update.checkVersion();
			app.setVersionChecked(true);
		}
		// 未登录时关闭消息推送
		if(!app.isLogined()){
			PushManager.stopWork(getApplicationContext());
		}
		mainPresenter = new MainPresenter(this);
		// getMenu runs before initView, so a menu that showMenu delivers during this call is
		// already in gridViewList when the pager adapter is built.
		mainPresenter.getMenu();
		initView();
		mainPresenter.getPic();
		bannerImageList = new ArrayList<SimpleDraweeView>();
		bannerAdapter = new BannerAdapter(bannerImageList);
		bannerViewPage = (ViewPager) findViewById(R.id.home_banner);
		bannerViewPage.setAdapter(bannerAdapter);
		bannerViewPage.setOnPageChangeListener(new OnPageChangeListener(){
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {	
			}
			@Override
			public void onPageSelected(int position) {
				// bannerIndi is created by showPic, so page changes assume the images and their
				// dots have already been delivered.
				bannerIndi[bannerIndex].setBackgroundResource(R.drawable.home_banner_indi_bg);
				bannerIndi[position].setBackgroundResource(R.drawable.home_banner_indi_bg_sel);
				bannerIndex = position;
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	@Override
	protected void onResume() {
		AppContext app = (AppContext) getApplication();
		UserInfo userInfo = app.getUserInfo();
		// 底部导航与未读消息数
		BottomNavBar.showUnreadMsgNum(MainActivity.this, (userInfo != null ? userInfo.getMsgUnread() : 0));
		// 判断是否登录
		if(!app.isLogined()){
			PushManager.stopWork(getApplicationContext());
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back sends the whole task to the background instead of finishing the home screen,
			// and returning true consumes the key.
			moveTaskToBack(true);
		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}
	
	/**
	 * 底部切换事件
	 * @param view 点击视图
	 */
	public void btmNavClick(View view){
		BottomNavBar.navClick(MainActivity.this, view);
	}
	
	private void initView(){
		menuPager = (ViewPager) findViewById(R.id.home_menu_vp);
		menuPagerAdapter = new MenuViewPagerAdapter(MainActivity.this, gridViewList);
		menuPager.setAdapter(menuPagerAdapter);
		menuPager.setOnPageChangeListener(new OnPageChangeListener(){
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {	
			}
			@Override
			public void onPageSelected(int page) {
				// The previous dot is reset before the new one is marked, so exactly one dot stays
				// highlighted while menuPage follows the pager.
				menuIndi[menuPage].setBackgroundResource(R.drawable.menu_page_indi_bg);
				menuIndi[page].setBackgroundResource(R.drawable.menu_page_indi_bg_sel);
				menuPage = page;
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void showMenu(List<MenuItem> menuItemList) {
		int total = menuItemList.size();
		// Eight entries fit on a page (four columns by two rows). For example, 10 items give
		// ceil(10/8.0) = 2 pages, and 0 items give 0 pages with no dots.
		int pages = (int) Math.ceil(total/8.0);
		gridViewList= new ArrayList<GridView>();
		int vertialSpace = ScreenUtils.dip2px(MainActivity.this, 30);
		for (int page = 0; page < pages; page++) {
			GridView gridView = new GridView(MainActivity.this);
			// Each page's adapter gets the whole list plus its page number, so slicing the list is
			// left to MenuAdapter.
			MenuAdapter adapter = new MenuAdapter(MainActivity.this, menuItemList, page);
			gridView.setAdapter(adapter);
			gridView.setNumColumns(4);
			gridView.setVerticalSpacing(vertialSpace);
			// A colour of 0 is fully transparent, so tapped cells show no highlight.
			gridView.setSelector(new ColorDrawable(0)); // 去掉默认背景
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The item is taken from the clicked grid's own adapter, so position is
					// relative to that page.
					Adapter adapter = (Adapter) parent.getAdapter();
					MenuItem menuItem = (MenuItem) adapter.getItem(position);
					mainPresenter.openMenu(menuItem);
				}
			});
			gridViewList.add(gridView);
		}
		
		LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.home_menu_indi);
		menuIndi = new ImageView[pages];
		for (int i = 0; i < pages; i++) {
			ImageView imageView = new ImageView(MainActivity.this);
			menuIndi[i] = imageView;
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			linearParams.rightMargin = 3;
			linearParams.leftMargin = 3;
			imageView.setBackgroundResource(R.drawable.menu_page_indi_bg);
			linearLayout.addView(imageView, linearParams);
		}
		// The first dot is highlighted only when at least one page exists, which avoids indexing
		// an empty array.
		if (pages > 0) {
			menuIndi[0].setBackgroundResource(R.drawable.menu_page_indi_bg_sel);
		}
	}

	@Override
	public void showPic(String[] imageUrl) {
		// A null or empty URL list leaves the current banner and its dots unchanged.
		if(imageUrl == null || imageUrl.length < 1){
			return;
		}
		int pages = imageUrl.length;
		// The shared list is cleared and refilled in place, because bannerAdapter holds this same
		// list instance; notifyDataSetChanged then tells the pager to refresh.
		bannerImageList.clear();
		for (int i = 0; i < pages; i++) {
			SimpleDraweeView sdv = new SimpleDraweeView(MainActivity.this);
			sdv.setImageURI(Uri.parse(imageUrl[i]));
			bannerImageList.add(sdv);
		}
		bannerAdapter.notifyDataSetChanged();
		
		LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.home_banner_indi);
		bannerIndi = new ImageView[pages];
		for (int i = 0; i < pages; i++) {
			ImageView imageView = new ImageView(MainActivity.this);
			bannerIndi[i] = imageView;
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			linearParams.rightMargin = 4;
			linearParams.leftMargin = 4;
			if(i == 0){
				imageView.setBackgroundResource(R.drawable.home_banner_indi_bg_sel);
			}else{
				imageView.setBackgroundResource(R.drawable.home_banner_indi_bg);
			}
			linearLayout.addView(imageView, linearParams);
		}
		// The dot row is shown only once images have arrived.
		linearLayout.setVisibility(View.VISIBLE);
	}
}
