/*
 * Login screen: checks the entered name and password, saves or blanks them in SecurePreferences
 * depending on the remember box, and posts them to the server. LoginResponseHandler reads the
 * response. On code 200 it builds a UserInfo from the result, stores it in AppContext and saves
 * the app data. It also registers the token from the response's "k" header as a default request
 * header, then opens FunctionModuleActivity. Codes 645 and 646 show a bad-credentials message, and
 * transport or JSON failures show a retry message. Each path closes the progress dialog opened by
 * doLogin.
 */
package com.fendenex.bitc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.fendenex.bitc.user.UserInfo;
import com.fendenex.bitc.util.HttpUtil;
import com.fendenex.bitc.util.SecurePreferences;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	/**
	 * Preference keys for the remember flag and the stored name and password.
	 */
	private static final String LOGIN_REMBER = "login_rember";
	private static final String LOGIN_PASSWORD = "login_password";
	private static final String LOGIN_NAME = "login_name";

	private EditText loginNameView;
	private EditText passwordView;
	private CheckBox remberCheck;

	SecurePreferences securePreferences;

	ProgressDialog progress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_login);

		loginNameView = (EditText) findViewById(R.id.login_loginname);
		passwordView = (EditText) findViewById(R.id.login_pwd);
		remberCheck = (CheckBox) findViewById(R.id.login_rember);

		securePreferences = new SecurePreferences(this);
		// The fields are filled only when the remember flag was saved as true; otherwise they stay
		// as in the layout.
		boolean isRember = securePreferences.getBoolean(LOGIN_REMBER, false);
		if (isRember) {
			remberCheck.setChecked(true);
			loginNameView.setText(securePreferences.getString(LOGIN_NAME,
					""));
			passwordView.setText(securePreferences.getString(LOGIN_PASSWORD,
					""));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void login(View view) {
		String loginname = loginNameView.getText().toString();
		String password = passwordView.getText().toString();

		// Input made only of spaces counts as empty.
		if (loginname == null || loginname.trim().length() < 1) {
			showMsg("请输入用户名");
		} else if (password == null || password.trim().length() < 1) {
			showMsg("请输入密码");
		} else {
			boolean isRember = remberCheck.isChecked();
			SecurePreferences.Editor editor = securePreferences.edit();
			editor.putBoolean(LOGIN_REMBER, isRember);
			// Unchecking the box overwrites the stored name and password with empty strings.
			if (isRember) {
				editor.putString(LOGIN_NAME, loginname);
				editor.putString(LOGIN_PASSWORD, password);
			} else {
				editor.putString(LOGIN_NAME, "");
				editor.putString(LOGIN_PASSWORD, "");
			}
			editor.commit();

			// Preferences are committed before the request is sent, whatever its outcome.
			doLogin(loginname, password);
		}
	}

	public void back(View view) {
		finish();
	}
	
	private void showMsg(String msg) {
		Toast toast = Toast.makeText(getApplicationContext(), msg,
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
		toast.show();
	}

	private void doLogin(String loginname, String password) {
		String cid = "";
		String uid = "";
		
		String url = getResources().getString(R.string.requestUrl);
		RequestParams params = new RequestParams();
		params.put("tx", "A004001");
		// JSONObject.quote adds quotes and escapes, so a name such as a"b is sent as "a\"b"; cid
		// and uid go into the d and uid fields as they are.
		params.put(
				"params",
				"{\"loginName\":" + JSONObject.quote(loginname) + ",\"password\":"
						+ JSONObject.quote(password) + ", \"t\":\"1\", \"d\":\"" + cid
						+ "\", \"uid\":\"" + uid + "\"}");
		
		progress = new ProgressDialog(this);
		progress.setTitle("");
		progress.setMessage("登录中,请稍后...");
		// The dialog can be cancelled, but the request itself keeps running.
		progress.setCancelable(true);
		progress.show();
		
		HttpUtil.post(url, params, new LoginResponseHandler());
	}
	
	/**登录请求的响应处理*/
	class LoginResponseHandler extends JsonHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				// The body's c field carries the outcome; only 200, 645 and 646 are handled, and
				// other codes silently close the dialog.
				int code = response.getInt("c");
				if (200 == code) {
					JSONObject result = response.getJSONObject("result");
					// The token may be null when no "k" header is present.
					String token = getToken(headers);

					UserInfo userInfo = new UserInfo();
					if (result.has("loginName"))
						userInfo.setUserId(result.getString("loginName"));
					if (result.has("userName"))
						userInfo.setUserName(result.getString("userName"));
					if (result.has("userType"))
						userInfo.setUserType(result.getString("userType"));
					if (result.has("email"))
						userInfo.setEmail(result.getString("email"));
					// Having the isShowYx key sets 1 whatever its value.
					if (result.has("isShowYx"))
						userInfo.setShowYx(1);
					if (result.has("unReadCount"))
						userInfo.setMsgUnread(result.getInt("unReadCount"));
					userInfo.setToken(token);

					((AppContext) getApplication()).setUserInfo(userInfo);
					AppContextHelper.saveAppData(LoginActivity.this);
					
					// Adding the header here makes later HttpUtil requests carry the token under
					// "k".
					HttpUtil.addHeader("k", token);

					Intent intent = new Intent(LoginActivity.this, FunctionModuleActivity.class);
					if(intent != null) {
						startActivity(intent);
					}
				} else if (645 == code || 646 == code) {
					showMsg("用户名或密码错误");
				}
			} catch (JSONException e) {
				Log.e(getClass().getName(),"login onSuccess cause exception...", e);
			}
			
			// This runs on every success path, including after a JSONException.
			if (progress != null) {
				progress.hide();
				progress.dismiss();
				progress = null;
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Log.e(getClass().getName(),"login fail...", throwable);
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
			showMsg("登录失败,请稍后再试");
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			// A failure with a JSON body is handled the same as a plain-text failure.
			onFailure(statusCode, headers, (String) null, throwable);
		}

		/**取出k头信息, 用于存放token*/
		private String getToken(Header[] headers) {
			// Returns the value of the first header named exactly "k", or null when none matches.
			String value = null;
			for (Header header : headers) {
				if ("k".equals(header.getName())) {
					value = header.getValue();
					break;
				}
			}
			return value;
		}
	};
}
