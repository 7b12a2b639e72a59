/*
 * Builds the personal center screen and sends the user from it to other pages. onCreate picks a
 * table of module entries by the logged-in user's id and inflates one three-cell row per three
 * entries, tagging each cell with its module id, then starts Baidu push work. openMenu later reads
 * those tags back, and clickHandle, showPopMenu and goSetting choose their target activity from
 * view ids, menu ids or the stored user. logout posts a sign-out request and keeps its
 * ProgressDialog in the shared field progress. The response callbacks and onDestroy act on that
 * field.
 */
package com.fendenex.bitc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.fendenex.bitc.home.BottomNavBar;
import com.fendenex.bitc.home.QueryMenu;
import com.fendenex.bitc.push.Utils;
import com.fendenex.bitc.user.UserInfo;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心页面
 * 
 */
public class PersonCenterActivity extends Activity {

	/**
	 * Dialog created by showProgress; stays null until logout runs, and is replaced on each later
	 * call.
	 */
	ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature can only be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_person_center);

		// 菜单
		QueryMenu.buildMenu(this);

		// moduleArr 每个条目的数据格式为：id,text,url
		UserInfo userInfo = AppContext.getInstance().getUserInfo();
		String[][] moduleArr = null;
		int[] imgResId = null;
		// The leader id gets one real module plus 11 blanks (12 entries, 4 rows); the two admin
		// ids get five real modules plus 8 blanks (13 entries, 5 rows); everyone else gets 12
		// blanks.
		if ("cleader".equals(userInfo.getUserId())) { // 领导
			moduleArr = new String[][] { { "100011", "领导驾驶舱", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" },
					{ "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" },
					{ "", "", "" }, };
			// Only cells whose index is below imgResId.length get an image from it; with length 1
			// that is just cell 0, and in the else branch imgResId stays null so no cell image is
			// set.
			imgResId = new int[1];
		} else if ("cadmin".equals(userInfo.getUserId()) || "199907".equals(userInfo.getUserId())) {
			moduleArr = new String[][] { { "100007", "成绩查询", "" }, { "100008", "困难生", "" },
					{ "100009", "保险", "" }, { "100010", "处分信息", "" }, { "100011", "领导驾驶舱", "" }, { "", "", "" },
					{ "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" }, };
			imgResId = new int[0];
		} else {
			moduleArr = new String[][] { { "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" },
					{ "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" },
					{ "", "", "" }, };
		}

		if (moduleArr != null) {
			LinearLayout module = (LinearLayout) findViewById(R.id.person_center_module);

			// 根据数据生成界面，每行三个条目
			for (int i = 0; i < moduleArr.length; i++) {
				// Inflated without a parent; the casts below require the row to hold
				// RelativeLayout cells, each with an ImageView at child 0 and a TextView at child
				// 1.
				LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.person_center_module,
						null);

				RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(0);
				// The tag is read back in openMenu through getTag, which decides which activity a
				// cell opens.
				relativeLayout.setTag(moduleArr[i][0]);
				if (imgResId != null && i < imgResId.length) {
					ImageView imageView = (ImageView) relativeLayout.getChildAt(0);
					imageView.setImageResource(imgResId[i]);
				}
				TextView textView = (TextView) relativeLayout.getChildAt(1);
				textView.setText(moduleArr[i][1]);

				// Advancing i here and again below, together with the loop's own i++, makes each
				// pass consume three entries. With 13 entries the last pass fills only the first
				// cell from index 12, and cells 2 and 3 keep their inflated defaults.
				if (++i < moduleArr.length) {
					RelativeLayout relativeLayout1 = (RelativeLayout) linearLayout.getChildAt(1);
					relativeLayout1.setTag(moduleArr[i][0]);
					if (imgResId != null && i < imgResId.length) {
						ImageView imageView = (ImageView) relativeLayout1.getChildAt(0);
						imageView.setImageResource(imgResId[i]);
					}
					TextView textView1 = (TextView) relativeLayout1.getChildAt(1);
					textView1.setText(moduleArr[i][1]);
				}

				if (++i < moduleArr.length) {
					RelativeLayout relativeLayout1 = (RelativeLayout) linearLayout.getChildAt(2);
					relativeLayout1.setTag(moduleArr[i][0]);
					if (imgResId != null && i < imgResId.length) {
						ImageView imageView = (ImageView) relativeLayout1.getChildAt(0);
						imageView.setImageResource(imgResId[i]);
					}
					TextView textView1 = (TextView) relativeLayout1.getChildAt(1);
					textView1.setText(moduleArr[i][1]);
				}

				module.addView(linearLayout);
			}
		}

		// 百度推送
		PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY,
				Utils.getMetaValue(this, "api_key"));
	}

	@Override
	protected void onDestroy() {
		// If showProgress never ran, progress is null and dismiss throws a NullPointerException,
		// which this catch absorbs before super.onDestroy runs.
		try {
			System.out.println("======================= progress.dismiss");
			progress.dismiss();
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	// 点击事件
	public void clickHandle(View view) {
		// Maps a button id to an activity class. Ids with no case, and the email button when no
		// user is stored, leave cls null so nothing starts.
		int id = view.getId();
		Class<?> cls = null;
		switch (id) {
		case R.id.query_plan_btn:
			cls = PlanActivity.class;
			break;
		case R.id.query_news_btn:
			cls = NewsListActivity2.class;
			break;
		case R.id.query_email_btn:
			UserInfo userInfo = ((AppContext) getApplication()).getUserInfo();
			if(userInfo != null){
				String email = userInfo.getEmail();
				// An empty email, a null one or the literal text "null" all count as no email and
				// lead to the mail configuration page.
				if(email != null && email.length() > 0 && !"null".equals(email)){ // 如果没有邮箱，跳到邮箱配置页面
					cls = EmailActivity.class;
				}else{
					cls = MailCfgActivity.class;
				}
			}
			break;
		}
		 if (cls != null) {
		 Intent intent = new Intent(this, cls);
		 startActivity(intent);
		 }
	}

	/**
	 * 底部导航栏点击事件
	 * 
	 * @param view
	 */
	public void btmNavClick(View view) {
		BottomNavBar.navClick(this, view);
	}

	/**
	 * 退出
	 * 
	 * @param view
	 */
	public void logout(View view) {
		// Sends transaction A004002 for the stored user. Only a response code c of 200 clears the
		// session and opens MainActivity; any other code, or a failed request, leaves the user
		// signed in on this page.
		AppContext appContext = (AppContext) getApplication();
		UserInfo userInfo = appContext.getUserInfo();
		// Without stored user info there is no session to end on the server, so go straight to the login page.
		if (userInfo == null) {
			startActivity(new Intent(this, MainActivity.class));
			return;
		}
		String url = getResources().getString(R.string.requestUrl);
		RequestParams requestParams = new RequestParams();
		requestParams.put("tx", "A004002");
		// The params value is a JSON object built by concatenation, e.g. user id cadmin gives
		// {"loginName":"cadmin"}.
		requestParams.put("params", "{\"loginName\":\"" + userInfo.getUserId() + "\"}");
		showProgress("正在退出，请稍后...");
		HttpUtil.post(url, requestParams, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				progress.dismiss();
				System.out.println("====== logout success");
				try {
					int c = response.getInt("c");
					System.out.println("====== c: " + c);
					if (c == 200) {
						AppContext appContext = (AppContext) getApplication();
						// The session is cleared in three places, in this order: the in-memory
						// user, the data saved by AppContextHelper, and the token held by
						// HttpUtil.
						appContext.setUserInfo(null); // 当前用户设为null

						AppContextHelper.removeAppData(appContext); // 从sharedPreferences中删除
						HttpUtil.deleteToken();

						progress.dismiss();
						Intent intent = new Intent(PersonCenterActivity.this, MainActivity.class);
						startActivity(intent);
					}
				} catch (JSONException e) {
					progress.dismiss();
					e.printStackTrace();
				}
				// Runs after every success response, whatever c was, so the dialog is also hidden
				// when the code is not 200.
				progress.hide();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				System.out.println("====== logout onFailure");
				progress.hide();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				progress.hide();
			}

		});
	}

	/**
	 * Assigns the new dialog to the shared field before showing it. Being cancelable, the dialog
	 * can be dismissed with the back key while the request continues.
	 */
	private ProgressDialog showProgress(String msg) {
		progress = new ProgressDialog(this);
		progress.setTitle("");
		progress.setMessage(msg);
		progress.setCancelable(true);
		progress.show();
		return progress;
	}

	// 打开具体菜单页面
	public void openMenu(View v) {
		// The view id chooses a target first, then a recognised string tag (100007 to 100011)
		// replaces it. A view with no tag gives null, and a blank-module cell gives an empty tag;
		// neither matches, so the id's choice stands. If neither chooses, nothing opens.
		Intent intent = null;
		int id = v.getId();
		switch (id) {
		case R.id.query_salary_menu: // 工资
			intent = new Intent(this, SalaryListActivity.class);
			break;
		case R.id.query_notify_menu: // 通知
			intent = new Intent(this, NotifyListActivity.class);
			break;
		case R.id.query_card_menu: // 一卡通
			intent = new Intent(this, YktActivity.class);
			break;
		case R.id.query_yx_bzr_menu:
			intent = new Intent(this, NSClassStatActivity.class);
			break;
		}

		String menuId = (String) v.getTag();
		if ("100007".equals(menuId)) {
			intent = new Intent(this, TGradeInquiryActivity.class);
		} else if ("100008".equals(menuId)) {
			intent = new Intent(this, TPoorStudentActivity.class);
		} else if ("100009".equals(menuId)) {
			intent = new Intent(this, TInsuranceActivity.class);
		} else if ("100010".equals(menuId)) {
			intent = new Intent(this, TPunishmentActivity.class);
		} else if ("100011".equals(menuId)) {
			intent = new Intent(this, ReportActivity.class);
		}

		if (intent != null) {
			startActivity(intent);
			// Zero resources turn off the enter and exit animations for this switch.
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * 显示弹出菜单
	 * 
	 * @param view
	 */
	public void showPopMenu(final View view) {
		PopupMenu popupMenu = new PopupMenu(this, view);
		popupMenu.inflate(R.menu.person_center_more);
		popupMenu.show();
		// The listener is attached after show(); it only has to be in place before the user taps
		// an item. The logout item passes the anchor view on to logout.
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				int id = item.getItemId();
				switch (id) {
				case R.id.change_pwd_menu: // 修改密码
					Intent intent = new Intent(PersonCenterActivity.this, ChangePwdActivity.class);
					startActivity(intent);
					break;
				case R.id.set_email_menu: // 邮箱设置
					intent = new Intent(PersonCenterActivity.this, MailCfgActivity.class);
					startActivity(intent);
					break;
				case R.id.logout_menu: // 退出登陆
					logout(view);
					break;
				}
				return false;
			}
		});
	}

	/**
	 * 跳转到设置页面
	 * 
	 * @param view
	 */
	public void goSetting(View view) {
		AppContext appContext = (AppContext) getApplication();
		UserInfo userInfo = appContext.getUserInfo();
		// A stored user without a token is sent to login just like having no user at all.
		if (userInfo == null || userInfo.getToken() == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
		}
	}

}
