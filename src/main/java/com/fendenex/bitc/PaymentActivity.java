/*
 * Lists payment items for the current user. The adapter is bound to the shared paymentList before
 * the request is posted. The success callback then appends one PaymentInfo per element of the
 * "result" array and tells the adapter to redraw.
 */
package com.fendenex.bitc;

import android.os.Bundle;
import android.widget.ListView;

import com.fendenex.bitc.query.PaymentInfo;
import com.fendenex.bitc.query.PaymentListAdapter;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends BaseActivity {
	
	ListView listView;
	PaymentListAdapter adapter;
	
	/**
	 * This list is owned by the activity and shared with the adapter, so it must be changed in
	 * place and never reassigned.
	 */
	private List<PaymentInfo> paymentList = new ArrayList<PaymentInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "缴费信息";
		setContentView(R.layout.activity_payment);
		super.onCreate(savedInstanceState);

		adapter = new PaymentListAdapter(this, paymentList);
		listView = (ListView) findViewById(R.id.payment_list);
		listView.setAdapter(adapter);
		
		queryData();
	}

	private void queryData() {
		String url = this.getResources().getString(R.string.requestUrl);
		RequestParams params = new RequestParams();
		// Only the transaction code is sent, with no "params" entry, unlike the candidate profile
		// request.
		params.put("tx", "A018004");

		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					int code = response.getInt("c");
					if (code == 200 && response.has("result")) {
						JSONArray result = response.getJSONArray("result");
						for (int i = 0, max = result.length(); i < max; i++) {
							JSONObject object = result.getJSONObject(i);
							PaymentInfo paymentInfo = new PaymentInfo();
							// Response key "sfxmc" feeds xmmc, "ysje" feeds yjje and "yjje" feeds
							// yjzh, so keys and setters do not share names; absent keys become "".
							paymentInfo.setXmmc((!object.has("sfxmc")) ? "" : object.getString("sfxmc"));
							paymentInfo.setYjje((!object.has("ysje")) ? "" : object.getString("ysje"));
							paymentInfo.setYjzh((!object.has("yjje")) ? "" : object.getString("yjje"));
							paymentList.add(paymentInfo);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs outside the try, so rows parsed before a JSONException are still
				// shown.
				adapter.notifyDataSetChanged();
			};
		});
	}

}
