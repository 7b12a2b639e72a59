/*
 * Posts one query when the screen is created and turns the JSON reply into QualityCredit groups,
 * each holding the QualityCreditDetail rows read from its zbList array. groupList is the same list
 * QualityCreditListAdapter was built with, so the callback fills it in place and then calls
 * notifyDataSetChanged instead of giving the adapter a new list. After parsing, the groups are
 * expanded. The loading dialog opened before the post is closed on success and on both failure
 * paths.
 */
package com.fendenex.bitc;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.fendenex.bitc.query.QualityCredit;
import com.fendenex.bitc.query.QualityCreditDetail;
import com.fendenex.bitc.query.QualityCreditListAdapter;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SQualityCreditActivity extends BaseActivity {
	private List<QualityCredit> groupList = new ArrayList<QualityCredit>();
	private QualityCreditListAdapter adapter;
	private ExpandableListView listView;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// title and the content view are set before super.onCreate, so BaseActivity's onCreate
		// runs after both are in place.
		title = "素质学分";
		setContentView(R.layout.activity_squality_credit);
		super.onCreate(savedInstanceState);
		adapter = new QualityCreditListAdapter(this, groupList);
		listView = (ExpandableListView) findViewById(R.id.quality_credit_list);
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);
		listView.setDivider(null);
	
		queryQualityCredit();
	}

	private void queryQualityCredit() {
		String url = getResources().getText(R.string.requestUrl).toString();
		RequestParams params = new RequestParams();
		params.put("tx", "A011001");
		params.put("params", "{\"start\":1, \"size\":1000}");
		this.showProgress("加载中...");
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// The list is emptied first so that a reply replaces rows rather than adding to
				// them; a reply whose c is not 200, or that has no result, leaves the list empty.
				groupList.clear();
				try {
					if (response.getInt("c") == 200
							&& response.has("result")) {
						JSONArray result = response.getJSONArray("result");
						int length = result.length();
						for (int i = 0; i < length; i++) {
							JSONObject object = result.getJSONObject(i);
							QualityCredit group = new QualityCredit();
							group.setXn(object.getString("xn"));
							group.setXq(object.getString("xq"));
							group.setXqzf(object.getString("xqzf"));
									
							// getString and getJSONArray throw on a missing key, and the catch
							// then ends parsing; groups added before the bad entry stay in the
							// list and are still shown.
							JSONArray jArray = object.getJSONArray("zbList");
							int jLength = jArray.length();
							for(int j = 0; j < jLength; j++){
								QualityCreditDetail d = new QualityCreditDetail();
								JSONObject obj = jArray.getJSONObject(j);
								d.setZbmc(obj.getString("zbmc"));
								d.setJjffs(obj.getString("jjffs"));
								group.addQualityCreditDetail(d);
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
