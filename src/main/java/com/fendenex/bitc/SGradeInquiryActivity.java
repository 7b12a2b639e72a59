/*
 * Loads all grade records in one request and shows them in an expandable list of groups keyed by
 * xn and xq, each holding course rows built from kcmc and kcfs. groupList is created in the
 * constructor, handed to the adapter in onCreate, and filled by queryData's success handler. After
 * that the adapter is notified and the groups are expanded.
 */
package com.fendenex.bitc;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.fendenex.bitc.query.Grade;
import com.fendenex.bitc.query.GradeDetail;
import com.fendenex.bitc.query.GradeListAdapter;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SGradeInquiryActivity extends BaseActivity {
	private GradeListAdapter adapter;
	private ExpandableListView listView;
	
	private List<Grade> groupList;
	
	/**
	 * Creating the list here means it already exists when onCreate passes it to the adapter.
	 */
	public SGradeInquiryActivity() {
		groupList = new ArrayList<Grade>();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "成绩查询";
		
		setContentView(R.layout.activity_sgrade_inquiry);
		
		super.onCreate(savedInstanceState);
		listView = (ExpandableListView) findViewById(R.id.grade_list);
		adapter = new GradeListAdapter(this, groupList);
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);
		listView.setDivider(null);
		
		queryData();
	}
	
	/**
	 * 查询数据
	 */
	public void queryData() {
		// tx=A012001&params={"start": 1, "size": 1000}
		String url = getResources().getString(R.string.requestUrl);
		
		RequestParams param = new RequestParams();
		param.put("tx", "A012001");
		// Start 1 and size 1000 fetch one large page; no further pages are ever requested.
		param.put("params", "{\"start\":1,\"size\":1000}");
		
		showProgress("加载中...");
		
		HttpUtil.post(url, param, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// getString and getJSONArray throw on a missing key, which ends the loop;
					// groups added before that stay in the list.
					if(response.getInt("c") == 200 && response.has("result")) {
						JSONArray result = response.getJSONArray("result");
						int len = result.length();
						for(int i=0; i<len; i++) {
							JSONObject resultRecord = result.getJSONObject(i);
							
							JSONArray sdList = resultRecord.getJSONArray("sdList");
							
							Grade grade = new Grade();
							grade.setXn(resultRecord.getString("xn"));
							grade.setXq(resultRecord.getString("xq"));
							
							int size = sdList.length();
							for(int j=0;j<size;j++) {
								// resultRecord is reused for the detail rows; the group's xn and
								// xq were read from it before this point.
								resultRecord = sdList.getJSONObject(j);
								GradeDetail detail = new GradeDetail();
								detail.setKcmc(resultRecord.getString("kcmc"));
								detail.setKcfs(resultRecord.getString("kcfs"));
								
								grade.addGradeDetail(detail);
							}
							
							groupList.add(grade);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Reached after a parse error too, so whatever was parsed is still shown.
				adapter.notifyDataSetChanged();
				//展开所有分组
				int len = listView.getCount();
				for(int i=0;i<len;i++) {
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
