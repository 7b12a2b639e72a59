/*
 * Shows the signed-in user's messages in a pull-to-refresh list that pages through results fetched
 * over HTTP. queryMessage posts the current start and size. Its callback either replaces the list,
 * when the request began at 1, or appends to it, and then moves start past the rows received.
 * Tapping a row opens its detail screen; if the row was unread, the tap also hides its unread
 * marker and lowers the unread count in the application's UserInfo, which onResume shows on the
 * bottom bar. A long press offers a reply that opens SendMsgActivity for the sender.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendenex.bitc.home.BottomNavBar;
import com.fendenex.bitc.query.Message;
import com.fendenex.bitc.query.MessageListAdapter;
import com.fendenex.bitc.user.UserInfo;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity {
	private MessageListAdapter adapter;
	private PullToRefreshListView listView;
    /**
     * Backing list handed to the adapter. The queryMessage callback changes it in place and then
     * notifies the adapter.
     */
    private List<Message> messageList = new ArrayList<Message>();
    /**
     * One-based offset of the next page to request. A pull-down resets it to 1, and each
     * successful page moves it past the rows received.
     */
    private int start = 1;
    private int size = 20;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.title = "消息";
        setContentView(R.layout.activity_message);
		super.onCreate(savedInstanceState);
		adapter = new MessageListAdapter(this, messageList);
		listView = (PullToRefreshListView) findViewById(R.id.message_list);
		// A transparent selector means a tapped row shows no highlight.
		listView.getRefreshableView().setSelector(android.R.color.transparent);
		listView.setAdapter(adapter);
		// BOTH enables pull-down to reload from the top and pull-up to load the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				start = 1;
				queryMessage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reuses the current start, so a pull-up after a failed request asks for the same
				// page again.
				queryMessage();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Resolved through the parent rather than the adapter because the refreshable list
				// adds a header row that shifts positions.
				Message message = (Message) parent.getItemAtPosition(position);
				if (!message.isRead()) {
					View isReadView = view.findViewById(R.id.message_list_isRead);
					if (isReadView != null) {
						isReadView.setVisibility(View.GONE);
					}
					AppContext appContext = (AppContext)getApplication();
					UserInfo userInfo = appContext.getUserInfo();
					if (userInfo != null) {
						// The count is clamped at zero, so tapping an unread row when the count is
						// already 0 leaves it at 0. The result is then persisted through
						// AppContextHelper.
						int msgNum = userInfo.getMsgUnread();
						if (msgNum > 0) {
							msgNum --;
						}
						userInfo.setMsgUnread(msgNum);
						AppContextHelper.saveAppData(MessageActivity.this);
					}
				}
                Intent intent = new Intent(MessageActivity.this, MessageDetailActivity.class);
                intent.putExtra("message", message);
                startActivity(intent);
				// Marking the row read means a second tap on the same row skips the unread
				// handling above.
				message.setRead(true);
			}
		});
		listView.getRefreshableView().setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// This is the only item added, so onContextItemSelected treats any selection that
				// carries menu info as a reply.
				menu.add(0, 0, 0, "回复");
			}
		});
		BottomNavBar.init(this, R.id.btm_nav_message);
		showProgress("加载中，请稍后...");
        queryMessage();
	}
	@Override
	protected void onResume() {
		AppContext appContext = (AppContext)getApplication();
		UserInfo userInfo = appContext.getUserInfo();
		int msgUnread = 0;
		if (userInfo != null) {
			msgUnread = userInfo.getMsgUnread();
		}
		// Runs on every return to this screen, so a count lowered by a tap shows on the bottom bar
		// once the detail screen closes. With no UserInfo it shows 0.
		BottomNavBar.showUnreadMsgNum(this, msgUnread);
		super.onResume();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
		if (menuInfo != null) {
			AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// The position counts the list's header row, so it is resolved by the list view.
			Message message = (Message) listView.getRefreshableView().getItemAtPosition(adapterContextMenuInfo.position);
			Intent intent = new Intent(MessageActivity.this, SendMsgActivity.class);
			intent.putExtra("userId", message.getSenderId());
			intent.putExtra("userName", message.getSenderName());
			startActivity(intent);
		}
		return super.onContextItemSelected(item);
	}
	
    private void queryMessage() {
        String reqUrl = getResources().getString(R.string.requestUrl);
        RequestParams rp = new RequestParams();
        rp.put("tx", "A020004");
        rp.put("params", 
        		"{\"start\":" + start + 
        		", \"size\":" + size + "}");
        // Copies start at send time so the callback knows whether this response is a first-page
        // reload, even if start changes before the response arrives.
        final int from = start;

        HttpUtil.post(reqUrl, rp, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getInt("c") == 200) {
                        if (response.has("result")) {
                        	// Only a response to a request that began at 1 clears the old rows;
                        	// later pages append.
                        	if (from == 1) {
                        		messageList.clear();
                        	}
                            JSONArray array = response.getJSONArray("result");
                            int size = array.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject object = array.getJSONObject(i);
                                Message message = new Message();
                                message.setContent(object.has("content")? object.getString("content"): "");
                                message.setId(object.has("id")? object.getString("id"): "");
                                message.setSenderId(object.has("senderId")? object.getString("senderId"): "");
                                message.setSenderName(object.has("senderName")? object.getString("senderName"): "");
                                message.setSenderZydm(object.has("senderZydm")? object.getString("senderZydm"): "");
                                message.setSenderBjdm(object.has("senderBjdm")? object.getString("senderBjdm"): "");
                                message.setSenderBmmc(object.has("senderBmmc")? object.getString("senderBmmc"): "");
                                String sendTime = object.has("sendTime")? object.getString("sendTime"): "";
                                // Drops the first five characters of the send time; a value
                                // shorter than five characters becomes empty.
                                message.setSendTime(sendTime.length() >= 5? sendTime.substring(5): "");
                                message.setTitle(object.has("title")? object.getString("title"): "");
                                message.setRead(object.has("isRead")? object.getInt("isRead"): 0);
                                messageList.add(message);
                            }
                            // Example: a request from 21 that returns 20 rows sets start to 41. An
                            // empty result array leaves start unchanged.
                            start = from + array.length();
                        }
                    } 
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also runs when c is not 200 or parsing failed, so the refresh indicator and
                // progress dialog close after every successful HTTP reply.
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
                dismissProgress();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            	// start is left as it was, so the next pull-up retries the same page.
            	listView.onRefreshComplete();
            	dismissProgress();
                throwable.printStackTrace();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Routes the JSON-error variant to the string variant so that both failures stop
                // the refresh indicator and dismiss the progress dialog.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });

    }
    
	public void btmNavClick(View view) {
		BottomNavBar.navClick(this, view);
	}
	
	/**
	 * Opens SendMsgActivity without recipient extras, unlike the two reply paths.
	 */
	public void editMsg(View view) {
		Intent intent = new Intent(this, SendMsgActivity.class);
		startActivity(intent);
	}

}
