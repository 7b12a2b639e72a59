/*
 * Loads grouped records once, on creation, and shows them in an expandable list. Each Truancy
 * group takes xn, xq and qqzs from a result entry, plus one TruancyDetail per item of its kkList.
 * groupList is the same list TruancyListAdapter was built with, so the reply is appended to it and
 * notifyDataSetChanged redraws. The loading dialog shown before posting is dismissed in the
 * success callback and in both failure callbacks.
 */
package com.fendenex.bitc;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.fendenex.bitc.query.Truancy;
import com.fendenex.bitc.query.TruancyDetail;
import com.fendenex.bitc.query.TruancyListAdapter;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STruancyActivity extends BaseActivity {
	private List<Truancy> groupList = new ArrayList<Truancy>();
	private ExpandableListView listView;
	private TruancyListAdapter adapter;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// title and the layout are set before super.onCreate runs, so BaseActivity's onCreate sees
		// both.
		title = "旷课节数";
		setContentView(R.layout.activity_struancy);
		super.onCreate(savedInstanceState);
		listView = (ExpandableListView) findViewById(R.id.truancy_list);
		adapter = new TruancyListAdapter(this, groupList);
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);
		listView.setDivider(null);
		
		queryData();
	}

	private void queryData() {
		String url = getResources().getString(R.string.requestUrl);
		RequestParams params = new RequestParams();
		params.put("tx", "A013001");
		params.put("params", "{\"start\":1,\"size\":1000}");
		this.showProgress("加载中...");
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// Rows are added only when c is 200 and result exists; otherwise nothing is
					// added, but the adapter is still refreshed and the dialog closed.
					if (response.getInt("c") == 200
							&& response.has("result")) {
						JSONArray result = response.getJSONArray("result");
						int length = result.length();
						for (int i = 0; i < length; i++) {
							JSONObject kk = result.getJSONObject(i);
							Truancy group = new Truancy();
							group.setXn(kk.getString("xn"));
							group.setXq(kk.getString("xq"));
							group.setQqzs(kk.getString("qqzs"));
									
							// A missing key throws JSONException, which ends parsing; groups added
							// before that entry remain and are shown.
							JSONArray ik = kk.getJSONArray("kkList");
							int jLength = ik.length();
							for(int j = 0; j < jLength; j++){
								JSONObject obj = ik.getJSONObject(j);
								TruancyDetail d = new TruancyDetail();
								d.setKqrq(obj.getString("kqrq"));
								d.setKqlbmc(obj.getString("kqlbmc"));						
								group.addTruancyDetail(d);
							}
							groupList.add(group);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
				
				//全部展开
				int gCount = listView.getCount();
				// Each group counted before the loop is expanded, so its kkList items show without
				// a tap.
				for(int i = 0; i < gCount; i++){
					listView.expandGroup(i);
				}
				
				dismissProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				dismissProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				dismissProgress();
			}

		});

	}

}
