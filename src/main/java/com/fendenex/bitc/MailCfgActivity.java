/*
 * Lets the user save a mail account and password on the server and reuse them in the app. onCreate
 * fills the address field from the UserInfo held by the application. submit checks both fields,
 * posts them with a progress dialog, and handles the JSON reply. A reply whose "c" is 200 updates
 * the in-memory UserInfo and opens a dialog that leads either to EmailActivity or to a screen
 * chosen by user type. reset restores the starting address, and showMsg shows validation and
 * server messages as a toast.
 */
package com.fendenex.bitc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fendenex.bitc.user.UserInfo;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱设置界面
 * @className MailCfgActivity
 * @packageName com.fendenex.bitc
 */
public class MailCfgActivity extends BaseActivity{
	
	private EditText emailView;
	private EditText passwordView;
	private UserInfo userInfo;
	private ProgressDialog progress;
	private String newEmail;
	private String oldEmail;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title and content view are set before super.onCreate, so the inherited setup runs
		// with both already in place.
		title = "邮箱设置";
		setContentView(R.layout.activity_mail_cfg);
		super.onCreate(savedInstanceState);
		emailView = (EditText) findViewById(R.id.mail_cfg_email);
		passwordView = (EditText) findViewById(R.id.mail_cfg_password);
		// When no user is held, oldEmail stays null, the field starts empty, and reset falls back
		// to the domain template.
		userInfo = ((AppContext)getApplication()).getUserInfo();
		if(userInfo != null){
			oldEmail = userInfo.getEmail();
			if(oldEmail != null && oldEmail.length() >0){
				emailView.setText(oldEmail);
			}
		}
	}
	
	/**
	 * 提交数据
	 * @param view
	 */
	public void submit(View view){
		newEmail = emailView.getText().toString();
		password = passwordView.getText().toString();
		// The email is checked first, so an empty form shows only the email prompt.
		if(newEmail == null || newEmail.length() < 1){
			showMsg("请输入邮箱账号!");
		}else if(password == null || password.length() < 1){
			showMsg("请输入邮箱密码!");
		}else{
			// 提交数据后台
			String url = getResources().getText(R.string.serverUrl).toString()+"bxds/admin/request.do";
			RequestParams params = new RequestParams();
			params.put("tx", "A010001");
			// JSONObject.quote adds the quotes and escapes the value, so a password such as a"b is
			// sent as "a\"b" and the JSON stays well formed.
			params.put("params", "{\"email\":"+JSONObject.quote(newEmail)+",\"password\":"+JSONObject.quote(password)+"}");
			progress = new ProgressDialog(this);
			progress.setTitle("");
			progress.setMessage("保存中,请稍后...");
			progress.setCancelable(true);
			progress.show();
			// Each request keeps its own dialog, because a second submit replaces progress before
			// the first reply arrives; progress is cleared only while it still points to this
			// request's dialog.
			final ProgressDialog requestProgress = progress;
			HttpUtil.post(url, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] arg1, JSONObject obj) {
					try {
						// A missing "c" throws JSONException, which is caught below. A code other
						// than 200 with no "s" text closes the dialog and shows nothing.
						if(obj.getInt("c") == 200){
							userInfo.setEmail(newEmail);
							showSuccessDialog();
						}else if(obj.has("s")){
							showMsg(obj.getString("s"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						// The finally block closes the dialog for every reply this handler
						// receives, whether or not it could be parsed.
						requestProgress.hide();
						requestProgress.dismiss();
						if(progress == requestProgress){
							progress = null;
						}
					}
					
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					requestProgress.hide();
					requestProgress.dismiss();
					if(progress == requestProgress){
						progress = null;
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					// A JSON error body goes through the string variant, so both failure paths
					// close the dialog the same way and show no message.
					onFailure(statusCode, headers, (String) null, throwable);
				}
			});
			
		}
	}
	
	/**
	 * 展示提交结果
	 */
	private void showSuccessDialog(){
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
        builer.setTitle("");
        builer.setMessage("邮箱设置成功！");
        builer.setPositiveButton("进入邮箱",
                new DialogInterface.OnClickListener(){
	                 public void onClick(DialogInterface dialog, int which) {
	                	 Intent intent = new Intent(MailCfgActivity.this, EmailActivity.class);
		                 startActivity(intent);
	                 }
                }
        );
        builer.setNegativeButton("关闭" ,
                new  DialogInterface.OnClickListener(){
	                 public void onClick(DialogInterface dialog, int which) {
	                	 // UserInfo is read again when the button is clicked. Type "S" opens
	                	 // SQueryActivity and "T" opens FunctionModuleActivity; any other type, or
	                	 // no user, only closes the dialog.
	                	 UserInfo userInfo = ((AppContext)getApplication()).getUserInfo();
	 					if(userInfo != null){
	 						Intent intent = null;
	 						if("S".equals(userInfo.getUserType())){
	 							intent = new Intent(MailCfgActivity.this, SQueryActivity.class);
	 						}else if("T".equals(userInfo.getUserType())){
	 							intent = new Intent(MailCfgActivity.this, FunctionModuleActivity.class);
	 						}
	 						if(intent != null){
	 							startActivity(intent);
	 						}
	 					}
	                 }
                }
        );       
        // 创建并显示
        AlertDialog dialog = builer.create();
        dialog.show();
	}
	
	/**
	 * 重写操作
	 * @param view
	 */
	public void reset(View view){
		// With no stored address, the field gets the bare domain "@bitc.edu.cn" so the user only
		// types the name part.
		emailView.setText((oldEmail == null || oldEmail.length() < 1) ? "@bitc.edu.cn" : oldEmail);
		passwordView.setText("");
	}
	
	/**
     * 展示消息
     * @param msg 消息内容
     */
    private void showMsg(String msg){
    	Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
    	// The toast is centred horizontally at the top, shifted 100 pixels down.
    	toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, 100);
    	toast.show();
    }
}
