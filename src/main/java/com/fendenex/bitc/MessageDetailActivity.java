/*
 * Shows one message passed in the "message" intent extra. When that message is unread, it posts
 * the "A020002" request with the message id. Reply hands the sender's id and name to
 * SendMsgActivity and closes this screen.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendenex.bitc.query.Message;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class MessageDetailActivity extends BaseActivity {
    private Message message;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.title = "消息详情";
        setContentView(R.layout.activity_message_detail);
        super.onCreate(savedInstanceState);
        
        // Requires the launching intent to carry a Serializable Message under "message", as
        // MessageActivity supplies it.
        message = (Message) getIntent().getExtras().getSerializable("message");
        TextView titleTv = (TextView) findViewById(R.id.message_title);
        TextView content = (TextView) findViewById(R.id.message_content);
        TextView time = (TextView) findViewById(R.id.message_time);
        String msgTitle = message.getTitle();
        // A null or empty title hides the title view instead of leaving a blank line.
        if (msgTitle != null && msgTitle.length() != 0) {
        	titleTv.setText(msgTitle);
        } else {
        	titleTv.setVisibility(View.GONE);
        }
        content.setText(message.getContent());
        time.setText(message.getSendTime());
        if (!message.isRead()) {
            updateMsgState(message.getId());
        }
        
    }

    public void reply(View view) {
    	Intent intent = new Intent(this, SendMsgActivity.class);
    	intent.putExtra("userId", message.getSenderId());
    	intent.putExtra("userName", message.getSenderName());
    	startActivity(intent);
    	// Finishing here means leaving the send screen goes back past this detail screen.
    	finish();
    }
    
    private void updateMsgState(String messageId) {
        String reqUrl = getResources().getString(R.string.requestUrl);
        RequestParams rp = new RequestParams();
        rp.put("tx", "A020002");
        rp.put("params",
                "{\"id\":" + messageId + "}");
        HttpUtil.post(reqUrl, rp, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
            }
        });
    }
}
