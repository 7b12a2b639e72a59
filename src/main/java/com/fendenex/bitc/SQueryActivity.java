/*
 * Builds the student query menu through QueryMenu and starts push registration with the value
 * Utils.getMetaValue returns for api_key, then handles the popup menu, bottom navigation, the
 * settings entry and logout. Logout posts the user id to the server. Only when the reply's c is
 * 200 does it clear the stored UserInfo, ask HttpUtil to remove the k header, call
 * AppContextHelper.removeAppData and open MainActivity. goSetting reads the same stored UserInfo,
 * so after a logout it routes to LoginActivity. The progress field is shared between showProgress
 * and the logout callbacks.
 */
package com.fendenex.bitc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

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

public class SQueryActivity extends Activity {
    /**
     * Set by showProgress to the newest dialog; the logout callbacks close whichever dialog it
     * holds when they run.
     */
    ProgressDialog progress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_squery);
		
        // 创建查询菜单
        QueryMenu.buildStdntMenu(this);
        
        //Push: 初始化
 		PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, 
 				Utils.getMetaValue(this, "api_key"));
        
	}
	
	// 显示弹出菜单
	public void showPopMenu(View view) {
		// Held as final so that the anonymous listener can pass the clicked view on to logout.
		final View v = view;
		PopupMenu popupMenu = new PopupMenu(this, view);
		popupMenu.inflate(R.menu.person_center_more);
		popupMenu.show();

		//处理弹出事件
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				int id = item.getItemId();
				switch (id) {
				case R.id.change_pwd_menu:
					Intent intent = new Intent(SQueryActivity.this, ChangePwdActivity.class);
					startActivity(intent);
					break;
				case R.id.set_email_menu:
					Intent mailCfg = new Intent(SQueryActivity.this, MailCfgActivity.class);
					startActivity(mailCfg);
					break;
				case R.id.logout_menu:
					logout(v);
					break;
				}
				// Every item returns false here; each branch has already started its activity or
				// logout before this point.
				return false;
			}
		});
	}
	
	
	/** 查询菜单点击事件 */
	public void openMenu(View view){
		Class clazz = null;
		boolean flag = false;
		int id = view.getId();
		if(flag){
			Intent intent = new Intent(this, clazz);
			startActivity(intent);
		}
	}
	
	/** 退出登录 */
	public void logout(View view){
		// Without stored user info there is no session to end on the server, so go straight to the login page.
		AppContext ctx = (AppContext)getApplication();
		final UserInfo userInfo = ctx.getUserInfo();
		if(userInfo == null){
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			return;
		}
		String url = getResources().getString(R.string.requestUrl);
		RequestParams params = new RequestParams();
		params.put("tx", "A004002");
		// loginName is spliced into the JSON text directly, so the user id is sent as getUserId
		// returns it.
		params.put("params", "{\"loginName\":\""+ userInfo.getUserId() +"\"}");
		progress = showProgress("正在退出，请稍后...");
		HttpUtil.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				progress.dismiss();
				System.out.println("====== logout success");
				try {
					int code = response.getInt("c");
					System.out.println("====== c: " + code);
					// Any other code leaves the stored session as it is; the dialog is still
					// closed below.
					if(code == 200){
						//退出登录
						AppContext ctx = (AppContext)getApplication();
						// With UserInfo cleared, a later logout call goes straight to MainActivity
						// and goSetting opens LoginActivity.
						ctx.setUserInfo(null);
						//退出后，处理请求
						HttpUtil.removeHeader("k");						
						//删除缓存
						AppContextHelper.removeAppData(ctx);
						//关闭等待图标
						progress.dismiss();
						//跳转到登录页
						Intent intent = new Intent(SQueryActivity.this, MainActivity.class);
						startActivity(intent);
					}
				} catch (JSONException e) {
					progress.dismiss();
					e.printStackTrace();
				}	
				progress.hide();//关闭等待图标
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				
				System.out.println("====== logout onFailure");
				progress.hide();//关闭等待图标	
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				progress.hide();
			}
		});
	}
	
	
	
	/** 底部导航事件 */
	public void btmNavClick(View v){
		BottomNavBar.navClick(this, v);
	}
	
	//显示等待图标
	private ProgressDialog showProgress(String msg) {
		// A new dialog is built on each call and also stored in progress, which the logout
		// callbacks use to close it; because it is cancelable, the user can dismiss it before the
		// reply arrives.
		progress = new ProgressDialog(this);
		progress.setTitle("");
		progress.setMessage(msg);
		progress.setCancelable(true);
		progress.show();
		return progress;
	}
	
	/** 设置 */
	public void goSetting(View view){
		/*判断是否登录*/
		AppContext ctx = (AppContext)getApplication();
		UserInfo userInfo = ctx.getUserInfo();
		/*根据判断结果转向*/
		if(userInfo!=null && userInfo.getToken()!=null){
			// Settings opens only when user info exists and carries a token; a user whose info has
			// a null token is sent to login.
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}
}
