/*
 * Shows the signed-in user's id, name and e-mail, the app version and the bottom navigation bar.
 * It also offers logout, mail settings, password change and a manual version check. User data
 * comes from the AppContext instance, and onResume refreshes the unread-message badge each time
 * the screen returns to the front. logout asks the server to end the session and, only on a reply
 * with c 200, clears the stored user, app data and token before restarting at MainActivity.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendenex.bitc.home.BottomNavBar;
import com.fendenex.bitc.user.UserInfo;
import com.fendenex.bitc.util.HttpUtil;
import com.fendenex.bitc.version.UpdateVersion;
import com.fendenex.bitc.version.VersionHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
    
    /**
     * Kept as a field because checkVersion rewrites it after onCreate.
     */
    TextView appVersion;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        title = "个人";
        setContentView(R.layout.activity_setting);
        
        super.onCreate(savedInstanceState);
        
        TextView userId = (TextView)findViewById(R.id.setting_user_id);
        TextView username = (TextView)findViewById(R.id.setting_user_name);
        TextView email = (TextView)findViewById(R.id.setting_user_email);
        
        appVersion = (TextView)findViewById(R.id.setting_app_version);
        
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        // With no stored user, the three fields keep their layout text.
        if (userInfo != null) {
            userId.setText(userInfo.getUserId());
            username.setText(userInfo.getUserName());
            email.setText(userInfo.getEmail());
        }
        
        appVersion.setText(VersionHelper.getVersionCode(this));
        
        BottomNavBar.init(this, R.id.btm_nav_my);
    }
    
    @Override
    protected void onResume() {
        AppContext context = (AppContext)getApplication();
        UserInfo userInfo = context.getUserInfo();
        // A missing user shows a count of 0.
        BottomNavBar.showUnreadMsgNum(this, userInfo != null ? userInfo.getMsgUnread() : 0);
        super.onResume();
    }

    public void logout(View view) {
        AppContext context = (AppContext)getApplication();
        UserInfo userInfo = context.getUserInfo();
        String url = getResources().getString(R.string.requestUrl);
        
        RequestParams params = new RequestParams();
        // A004002 is sent with the user's id as loginName inside the params JSON text.
        params.put("tx", "A004002");
        
        params.put("params", "{\"loginName\":\"" + userInfo.getUserId() + "\"}");
        
        showProgress("正在退出，请稍后...");
        
        HttpUtil.post(url, params, new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response) {
                try {
                    int code = response.getInt("c");
                    System.out.println("====== c: " + code);
                    if (code == 200) {
                        // Local state is cleared only after the server confirms; a reply with any
                        // other c leaves the user signed in.
                        AppContext context = (AppContext)SettingActivity.this.getApplication();
                        context.setUserInfo(null);
                        AppContextHelper.removeAppData(context);
                        
                        HttpUtil.deleteToken();
                        
                        Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                        // NEW_TASK with CLEAR_TASK discards the existing activities in the task,
                        // so Back cannot return to screens of the logged-out user.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } 
                } catch (JSONException e) {
                    e.printStackTrace(); 
                    
                } finally {
                    // finally dismisses the progress on every success path, including a reply
                    // without c.
                    dismissProgress();
                }
            }

            // Each failure overload dismisses the progress and keeps the session; nothing is shown
            // to the user.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                    String responseString, Throwable throwable) {
                throwable.printStackTrace();
                dismissProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    Throwable throwable, JSONObject errorResponse) {
                dismissProgress();
            }
        });
    }
    
    public void setEmail(View view) {
        Intent intent = new Intent(this, MailCfgActivity.class);
        startActivity(intent);
    }
    
    public void changePwd(View view) {
        Intent intent = new Intent(this, ChangePwdActivity.class);
        startActivity(intent);
    }
    
    public void checkVersion(View view) {
        // The placeholder text is shown first, and the same view is handed to checkVersionByManu.
        appVersion.setText("检查中...");
        UpdateVersion update = new UpdateVersion(this);
        update.checkVersionByManu(appVersion);
    }
    
    public void btmNavClick(View view) {
        BottomNavBar.navClick(this, view);
    }
}
