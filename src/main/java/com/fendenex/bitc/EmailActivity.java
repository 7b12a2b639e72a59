/*
 * Loads the signed-in user's mailbox once, in onCreate, and lists each message's subject and send
 * date. The request carries the user's email address from AppContext. On success each result item
 * becomes a NotifyInfo whose content joins the sender and the body, and a tap shows that content
 * in an alert. A non-200 answer with an "s" field shows that text as a toast, and failures only
 * hide the progress indicator.
 */
package com.fendenex.bitc;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fendenex.bitc.notify.NotifyInfo;
import com.fendenex.bitc.notify.NotifyListAdapter;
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

/**
 * 邮件: the inbox of the address saved with MailCfgActivity. The server reads the mailbox with the
 * stored password (tx A010002 on the same address as A010001); a tap shows sender and text.
 */
public class EmailActivity extends BaseActivity {

	private NotifyListAdapter adapter;
	private List<NotifyInfo> mailList = new ArrayList<NotifyInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "邮件";
		setContentView(R.layout.activity_email);
		super.onCreate(savedInstanceState);

		ListView listView = (ListView) findViewById(R.id.email_list);
		adapter = new NotifyListAdapter(this, mailList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mailList directly because this plain ListView has no header
				// rows.
				NotifyInfo mail = mailList.get(position);
				showAlert(mail.getTitle(), mail.getContent(), null);
			}
		});

		UserInfo userInfo = ((AppContext) getApplication()).getUserInfo();
		String url = getResources().getText(R.string.serverUrl).toString() + "bxds/admin/request.do";
		RequestParams params = new RequestParams();
		params.put("tx", "A010002");
		// JSONObject.quote escapes quotes and backslashes in the address, so the hand-built params
		// text stays valid JSON.
		params.put("params", "{\"email\":" + JSONObject.quote(userInfo != null ? userInfo.getEmail() : "") + "}");
		showProgress();
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (response.getInt("c") == 200 && response.has("result")) {
						JSONArray jsonArray = response.getJSONArray("result");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							NotifyInfo mail = new NotifyInfo();
							mail.setTitle(obj.optString("subject"));
							mail.setPublished(obj.optString("sentDate"));
							// optString gives an empty string for a missing field, so a message
							// without a sender still shows the 发件人 label with nothing after it.
							mail.setContent("发件人：" + obj.optString("from") + "\n\n" + obj.optString("content"));
							mailList.add(mail);
						}
					} else if (response.has("s")) {
						showToast(response.getString("s"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs on every success, including the toast branch, so the list redraws even when
				// nothing was added.
				adapter.notifyDataSetChanged();
				dismissProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dismissProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				dismissProgress();
			}
		});
	}
}
