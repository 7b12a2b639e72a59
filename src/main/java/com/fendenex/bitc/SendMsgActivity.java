/*
 * Composes a message to one or more receivers and posts it to the server. Receivers live in the
 * parallel userIds and usernames arrays. These are seeded from the userId and userName extras when
 * both are given, and replaced by whatever ContactActivity returns; receiverTv shows the names.
 * send checks that receivers and text exist, builds the JSON body by hand, and shows a progress
 * indicator until a response handler hides it and shows an alert.
 */
package com.fendenex.bitc;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMsgActivity extends BaseActivity {
    
    /**
     * Parallel to usernames: index i of each describes the same receiver; null until receivers are
     * known.
     */
    private String[] userIds;
    
    private String[] usernames;
    
    private TextView receiverTv;
    
    private String content;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        title = "新消息";
        setContentView(R.layout.activity_send_msg);
        
        super.onCreate(savedInstanceState);
        receiverTv = (TextView)findViewById(R.id.send_msg_receiver);
        
        String userName = getIntent().getStringExtra("userName");
        String userId = getIntent().getStringExtra("userId");
        
        // A preset receiver is taken only when both id and name are non-empty; otherwise the
        // arrays stay null and send asks for a receiver.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userName)) {
            userIds = new String[1];
            usernames = new String[1];
            userIds[0] = userId;
            usernames[0] = userName;
            receiverTv.setText(userName);
        }
    }
    
    public void addReceiver(View view) {
        Intent intent = new Intent(this, ContactActivity.class);
        // The current ids, possibly null, are passed as receiverIds; the reply arrives in
        // onActivityResult under request code 0.
        intent.putExtra("receiverIds", userIds);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither request code nor result code is checked; any returned Intent replaces both
        // arrays, and one without ids clears the shown names.
        if (data != null) {
            userIds = data.getStringArrayExtra("ids");
            usernames = data.getStringArrayExtra("names");   
            
            if (userIds != null && userIds.length > 0
                    && usernames != null && usernames.length > 0) {
                StringBuilder strBui = new StringBuilder();
                // Names are joined with 、 and the trailing separator is dropped, so ["A", "B"]
                // shows as A、B.
                for (String username : usernames) {
                    strBui.append(username).append("、");
                }
                
                receiverTv.setText(strBui.substring(0, strBui.length() - 1));
            } else {
                receiverTv.setText("");
            }
        }
    }
    
    public void send(View view) {
        content = ((TextView)findViewById(R.id.send_msg_content)).getText().toString().trim();
        
        if (userIds == null || userIds.length == 0) {
            showToast("请选择收件人！");
        } else if (content == null || content.length() == 0) {
            showToast("请输入消息内容！");
        } else {
            StringBuilder strBui = new StringBuilder();
            // Builds {"userList":["u1","u2"],"content":"..."}; ids are quoted as they are and
            // separated by commas except after the last.
            strBui.append("{").append("\"userList\":[");
            int length = userIds.length;
            for (int i = 0; i < length; i++) {
                strBui.append("\"").append(userIds[i]).append("\"");
                if (i < length - 1) {
                    strBui.append(",");
                }
            }
            // quote() escapes the free text so it stays a valid JSON string
            strBui.append("],\"content\":").append(JSONObject.quote(content)).append("}");
            
            showProgress();
            // Unlike the other screens, this post passes the transaction code and the JSON text
            // directly rather than a RequestParams.
            HttpUtil.post("A024002", strBui.toString(), new JsonHttpResponseHandler() {
                
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                        JSONObject response) {
                    hideProgress();
                    try {
                        // Only c 200 counts as sent; dismissing the success alert finishes the
                        // screen, while a failure alert leaves it open for another try.
                        if (response.getInt("c") == 200) {
                            showAlert("提示", "消息发送成功！", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SendMsgActivity.this.finish();
                                }
                            });
                        } else {
                            showAlert("提示", "消息发送失败！", null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                
                @Override
                public void onFailure(int statusCode, Header[] headers,
                        Throwable throwable, JSONObject errorResponse) {
                    hideProgress();
                    showAlert("提示", "消息发送失败！", null);
                }
                
                // Both failure overloads are overridden, so either a JSON or a plain-text error
                // response hides the progress and reports failure.
                @Override
                public void onFailure(int statusCode, Header[] headers,
                        String responseString, Throwable throwable) {
                    hideProgress();
                    showAlert("提示", "消息发送失败！", null);
                }
            });
        }
    }
}
