/*
 * Hosts the function tab. It sets up the bottom navigation, starts the push service, asks
 * FunctionPresenter for the menu and shows the returned items in a grid. As FunctionView, it
 * receives showMenu and hideProgress from the presenter. A grid tap hands the tapped MenuItem back
 * to the presenter's openMenu. The remaining View-taking methods route taps on fixed buttons to
 * other activities, choosing the email and settings targets from the user held by AppContext.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.fendenex.bitc.function.presenter.FunctionPresenter;
import com.fendenex.bitc.function.view.FunctionView;
import com.fendenex.bitc.function.view.MenuAdapter;
import com.fendenex.bitc.home.BottomNavBar;
import com.fendenex.bitc.menu.model.MenuItem;
import com.fendenex.bitc.push.Utils;
import com.fendenex.bitc.user.UserInfo;
import com.fendenex.bitc.util.ScreenUtils;
import com.fendenex.bitc.yingxin.view.CollegeActivity;

import java.util.ArrayList;
import java.util.List;

public class FunctionModuleActivity extends BaseActivity implements FunctionView {

	private int moduleHeight;// 模块高度
	private int moduleWidth;//模块宽度
	int moduleSize = 0;

	private FunctionPresenter functionPresenter;
	private GridView menuGrid;
	private List<MenuItem> menuItemList;
	private MenuAdapter menuAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "功能";
		setContentView(R.layout.activity_function_module);
		super.onCreate(savedInstanceState);

		BottomNavBar.init(this, R.id.btm_nav_function);
		
		// 110 dp converted to pixels, and a third of the screen width in pixels; on a
		// 1080-pixel-wide screen moduleWidth is 360.
		this.moduleHeight = ScreenUtils.dip2px(this, 110.0F);
		this.moduleWidth = ScreenUtils.getScreenWidth(this) / 3;
		
		// Starts Baidu push work using the api_key value read through Utils.getMetaValue.
		PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, Utils.getMetaValue(FunctionModuleActivity.this, "api_key"));
		
		functionPresenter = new FunctionPresenter(this);
		functionPresenter.getMenu();
		
		menuGrid = (GridView)findViewById(R.id.function_module_grid);
		menuItemList = new ArrayList<MenuItem>();
		// The adapter holds menuItemList itself, so showMenu adds to that list and notifies
		// instead of replacing it.
		menuAdapter = new MenuAdapter(this, menuItemList);
		menuGrid.setAdapter(menuAdapter);
		
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Reads the item at the tapped position from the grid's own adapter.
				MenuItem menuItem = (MenuItem)((Adapter)parent.getAdapter()).getItem(position);
				functionPresenter.openMenu(menuItem);
			}
		});
	}

	@Override
	protected void onResume() {
		AppContext appContext = (AppContext) getApplication();
		UserInfo user = appContext.getUserInfo();
		// With no cached user, the unread count shown is 0.
		BottomNavBar.showUnreadMsgNum(this,
				user != null ? user.getMsgUnread() : 0);
		super.onResume();
	}

	/**
	 * 菜单点击事件
	 * 
	 * @param view
	 *            点击view
	 */
	public void clickHandle(View view) {
		Intent intent = null;
		Class<?> clazz = null;

		int id = view.getId();
		switch (id) {
		case R.id.query_news_btn:
			clazz = NewsListActivity2.class;
			break;
		case R.id.query_email_btn:
			AppContext appContext = (AppContext) this.getApplication();
			UserInfo userInfo = appContext.getUserInfo();
			if (userInfo != null) {
				String email = userInfo.getEmail();
				// The literal text null counts as no address and sends the user to mail setup;
				// with no cached user at all, nothing opens.
				if (email != null && email.length() > 0 && !"null".equals(email)) {
					clazz = EmailActivity.class;
				} else {
					clazz = MailCfgActivity.class;
				}
			}
			break;
		case R.id.query_plan_btn:
			clazz = PlanActivity.class;
			break;
		}

		if (clazz != null) {
			intent = new Intent(this, clazz);
			startActivity(intent);
		}
	}

	/**
	 * 导航点击事件
	 * 
	 * @param view
	 *            要跳转点击view
	 */
	public void btmNavClick(View view) {
		BottomNavBar.navClick(this, view);
	}

	/**
	 * 打开菜单
	 * 
	 * @param v
	 *            点击的菜单view
	 */
	public void openMenu(View v) {
		Intent intent = null;

		// 各功能的跳转
		int id = v.getId();
		switch (id) {
		case R.id.query_notify_menu:
			intent = new Intent(this, NotifyListActivity.class);
			break;
		case R.id.query_salary_menu:
			intent = new Intent(this, SalaryListActivity.class);
			break;
		case R.id.query_card_menu:
			intent = new Intent(this, YktActivity.class);
			break;
		case R.id.query_yx_bzr_menu:
			intent = new Intent(this, NSClassStatActivity.class);
			break;
		}
		
		
		// Each known tag overrides the intent picked by id above, while a null or unknown tag
		// keeps it. The tag must be a String or the cast throws.
		String menuId = (String) v.getTag();
		
		if("100004".equals(menuId)){// 通知
			intent = new Intent(this, NotifyListActivity.class);
		}else if("100005".equals(menuId)){//工资
			intent = new Intent(this, SalaryListActivity.class);
		}else if("100006".equals(menuId)){//一卡通
			intent = new Intent(this, YktActivity.class);
		}else if("100007".equals(menuId)){//班级成绩
			intent = new Intent(this, TGradeInquiryActivity.class);
		}else if("100008".equals(menuId)){//贫困
			intent = new Intent(this, TPoorStudentActivity.class);
		}else if("100009".equals(menuId)){//保险
			intent = new Intent(this, TInsuranceActivity.class);
		}else if("100010".equals(menuId)){//处分
			intent = new Intent(this, TPunishmentActivity.class);
		}else if("100011".equals(menuId)){//上报
			intent = new Intent(this, ReportActivity.class);
		}else if("100012".equals(menuId)){
			intent = new Intent(this, NSClassStatActivity.class);
		}else if("100013".equals(menuId)){
			intent = new Intent(this, NsDepartmentStatActivity.class);
		}else if("100014".equals(menuId)){
			intent = new Intent(this, CollegeActivity.class);
		}

		if (intent != null) {
			startActivity(intent);
			// Zero for both resources turns off the open transition animation.
			overridePendingTransition(0, 0);
		}

	}

	/**
	 * 打开设置，未登录时跳转登录
	 * 
	 * @param view
	 *            点击view
	 */
	public void goSetting(View view) {
		// Login is the default; settings open only when a cached user has a non-null token.
		Class<?> targetClass = LoginActivity.class;
		Intent intent;

		AppContext appContext = (AppContext) this.getApplication();
		UserInfo userInfo = appContext.getUserInfo();
		if (userInfo != null) {
			String token = userInfo.getToken();
			if (token != null) {
				targetClass = SettingActivity.class;
			}
		}

		intent = new Intent(this, targetClass);
		startActivity(intent);
	}

	@Override
	public void showMenu(List<MenuItem> menuItemList) {
		menuGrid.setVisibility(View.VISIBLE);
		
		// Items are appended, so a second call would list them twice.
		this.menuItemList.addAll(menuItemList);
		menuAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void hideProgress() {
		((ProgressBar)findViewById(R.id.content_progressbar)).setVisibility(View.GONE);
	}
}
