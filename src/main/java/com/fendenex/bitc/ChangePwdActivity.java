package com.fendenex.bitc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets a logged-in user change their password. submit checks the three fields locally, then posts
 * transaction A004003 with a JSON "params" string holding the user id and both passwords, and
 * shows a progress dialog. The response handler shows the server's result as a toast and closes
 * the dialog on success, on parse error and on either failure callback. It extends Activity
 * directly, so it keeps its own dialog and toast helpers instead of BaseActivity's.
 */
public class ChangePwdActivity extends Activity {
    /**
     * A new dialog is created on each valid submit; the callbacks close whichever one is current.
     */
    ProgressDialog progress;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        
    }
    
    public void submit(View view) {
        EditText oldPwdText = (EditText) findViewById(R.id.old_pwd);
        EditText newPwdText = (EditText) findViewById(R.id.new_pwd);
        EditText confirmPwdText = (EditText) findViewById(R.id.confirm_pwd);
        
        String oldPwd = oldPwdText.getText().toString();
        String newPwd = newPwdText.getText().toString();
        String confirmPwd= confirmPwdText.getText().toString();
        
        // Rules are checked in order and only the first broken one is reported; for example old
        // "a", new "b", confirm "c" reports the mismatch, while old "a", new "a", confirm "a"
        // passes the match check and reports that the new password equals the old.
        if (oldPwd == null || oldPwd.length() < 1) {
            showMsg("请输入原密码！");
        } else if (newPwd == null || newPwd.length()  < 1){
            showMsg("请输入新密码！");
        } else if (confirmPwd == null || confirmPwd.length()  < 1){
            showMsg("请输入确认密码！");
        } else if (!newPwd.equals(confirmPwd)) {
            showMsg("两次输入的新密码不一致！");
        }   else if (oldPwd.equals(newPwd)) {
            showMsg("新密码不能与旧密码相同！");
        } else {
            // Passwords are never printed here; only this fixed marker.
            System.out.println("---------------------------- change password submit!!");
            
            String url = this.getResources().getString(R.string.requestUrl);
            RequestParams params = new RequestParams();
            params.put("tx", "A004003");
            // JSONObject.quote adds the quotes and escapes the login name and passwords, so
            // characters like " or \ keep the JSON valid.
            params.put("params", "{\"loginName\":" + JSONObject.quote(AppContext.getInstance().getUserInfo().getUserId()) + ",\"password\":" + JSONObject.quote(oldPwd) + ",\"newPassword\":" + JSONObject.quote(newPwd) + "}");
            progress = new ProgressDialog(this);
            progress.setTitle("");
            progress.setMessage("处理中,请稍后...");
            progress.setCancelable(true);
            progress.show();
            
            HttpUtil.post(url, params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        int code = response.getInt("c");
                        System.out.println("-------------- change pwd ret code: " + code);
                        if (code == 200) {
                            showMsg("密码修改成功！");
                        } else {
                            // Non-200 replies are expected to carry the message in "i"; if it is
                            // missing, getString throws and the catch closes the dialog without a
                            // message.
                            String msg = response.getString("i");
                            System.out.println("-------------- change pwd ret code: " + code + ", msg: " + msg);
                            showMsg(msg);
                        }
                        // Dismissed after the toast is queued, so the message appears as the
                        // dialog closes.
                        progress.dismiss();
                        
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progress.dismiss();
                    }
                }
                
                // Both onFailure overloads are overridden because the library calls the JSON one
                // for JSON error bodies and the string one otherwise; either way the dialog must
                // close.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.dismiss();
                }
                
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progress.dismiss();
                }
            });
        }
    }
    
    /**
     * Clears the inputs only; no request is cancelled.
     */
    public void reset(View view) {
        EditText oldPwdText = (EditText) findViewById(R.id.old_pwd);
        EditText newPwdText = (EditText) findViewById(R.id.new_pwd);
        EditText confirmPwdText = (EditText) findViewById(R.id.confirm_pwd);
        
        oldPwdText.setText("");
        newPwdText.setText("");
        confirmPwdText.setText("");
    }
    
    private void showMsg(String msg) {
        Toast toast= Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
        // Placed near the top, 150 pixels down, so the soft keyboard does not hide it.
        toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 150);
        toast.show();
    } 
    public void back(View view) {
        finish();
    }
}
