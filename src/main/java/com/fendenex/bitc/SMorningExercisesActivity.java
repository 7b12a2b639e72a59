/*
 * Loads morning exercise absence records in one request and shows them in an expandable list. Each
 * group carries xn, xq and qqs, and its detail rows come from cqrq and cqlbmc in that record's
 * zcqqList. groupList is created in the constructor, passed to the adapter in onCreate, and filled
 * by queryData's success handler, which then notifies the adapter and expands the groups.
 */
package com.fendenex.bitc;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.fendenex.bitc.query.MorningExercises;
import com.fendenex.bitc.query.MorningExercisesDetail;
import com.fendenex.bitc.query.MorningExercisesListAdapter;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMorningExercisesActivity extends BaseActivity {
	private MorningExercisesListAdapter adapter;
	private ExpandableListView listView;
	
	private List<MorningExercises> groupList;
	
	/**
	 * The list exists before onCreate hands it to the adapter.
	 */
	public SMorningExercisesActivity() {
		groupList = new ArrayList<MorningExercises>();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "早操缺勤";
		
		setContentView(R.layout.activity_smorning_exercises);
		
		super.onCreate(savedInstanceState);
		
		listView = (ExpandableListView) findViewById(R.id.morning_exercises_list);
		adapter = new MorningExercisesListAdapter(this, groupList);
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);
		listView.setDivider(null);
		
		queryData();
	}
	
	// tx=A013002&params={"start": 1, "size": 1000}
	private void queryData() {
		String url = getResources().getString(R.string.requestUrl);
		
		RequestParams param = new RequestParams();
		param.put("tx", "A013002");
		// Start 1 and size 1000 fetch one large page; there is no paging.
		param.put("params", "{\"start\":1,\"size\":1000}");
		
		showProgress("加载中...");
		HttpUtil.post(url, param, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// Both the code check and the presence of result are needed; otherwise nothing
					// is added but the cleanup below still runs.
					if(response.getInt("c") == 200 && response.has("result")) {
						JSONArray result = response.getJSONArray("result");
						int len = result.length();
						
						for(int i=0; i<len; i++) {
							JSONObject resultRecord = result.getJSONObject(i);
							// getJSONArray and getString throw on a missing key, which ends the
							// loop; groups added earlier remain.
							JSONArray sdList = resultRecord.getJSONArray("zcqqList");
							
							MorningExercises me = new MorningExercises();
							me.setXn(resultRecord.getString("xn"));
							me.setXq(resultRecord.getString("xq"));
							me.setQqs(resultRecord.getString("qqs"));
							
							int size = sdList.length();
							for(int j=0; j<size; j++) {
								// resultRecord is reused for detail rows after the group's own
								// fields have been read.
								resultRecord = sdList.getJSONObject(j);
								
								MorningExercisesDetail detail = new MorningExercisesDetail();
								detail.setCqrq(resultRecord.getString("cqrq"));
								detail.setCqlbmc(resultRecord.getString("cqlbmc"));
								
								me.addMorningExercisesDetail(detail);
							}
							
							groupList.add(me);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs after a parse error as well, so partial results are still displayed.
				adapter.notifyDataSetChanged();
				
				// Read once before the loop, so the expansions inside it do not change the bound.
				int len = listView.getCount();
				for(int i=0; i<len; i++) {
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
