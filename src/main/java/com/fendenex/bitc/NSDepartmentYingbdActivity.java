/*
 * Shows the majors of one department, passed in by the launching Intent, with their zrs, ybd and
 * wbd counts and a header total. onCreate reads the department code and name and binds an empty
 * list to the adapter. It then calls getData, which posts request A022014. The success callback
 * fills that same list and notifies the adapter. The header total is the sum of each item's zrs,
 * added up while parsing.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.fendenex.bitc.newstudent.DepartmentYingbdListAdapter;
import com.fendenex.bitc.newstudent.MajorInfo;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NSDepartmentYingbdActivity extends BaseActivity {

	private String yxdm;
	private String yxmc;
	private ListView listView;
	private DepartmentYingbdListAdapter adapter;
	private List<MajorInfo> majorList;
	private TextView zrsTv;
	/**
	 * Adds up zrs across the parsed items. It starts at 0 and is only ever added to, so it holds
	 * the total of one load per activity instance.
	 */
	private int zrs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		yxdm = intent.getStringExtra("yxdm");
		yxmc = intent.getStringExtra("yxmc");
		// Assigned before super.onCreate, so the value is already set when BaseActivity's onCreate
		// runs.
		title = yxmc;
		setContentView(R.layout.activity_ns_department_yingbd);
		super.onCreate(savedInstanceState);
		
		zrsTv = (TextView)findViewById(R.id.ns_dept_ybd_num);
		// The adapter keeps this same list instance, so getData can add to it and then call
		// notifyDataSetChanged instead of building a new adapter.
		majorList = new ArrayList<MajorInfo>();
		adapter = new DepartmentYingbdListAdapter(this, majorList);
		listView = (ListView)findViewById(R.id.ns_department_yingbd_list);
		listView.setAdapter(adapter);
		
		getData();
	}

	/**
	 * @Title: getData 
	 * @Description: 获取应报到数据
	 */
	private void getData() {
		String url = getResources().getString(R.string.requestUrl);
		RequestParams params = new RequestParams();
		params.put("tx", "A022014");
		// The department code is joined into a one-key JSON string; for example, yxdm 01 gives
		// {"yxdm":"01"}.
		params.put("params", "{\"yxdm\":\"" + yxdm + "\"}");
		showProgress("数据加载中，请稍后...");
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// If c is not 200, or result is missing, the list stays empty, but the code
					// still goes on to set the header and hide the progress.
					int code = response.getInt("c");
					if(code == 200) {
						if(response.has("result")) {
							// 获取JSONArray
							JSONArray result = response.getJSONArray("result");
							for(int i=0, len=result.length(); i<len; i++) {
								JSONObject jsonObject = result.getJSONObject(i);
								MajorInfo majorInfo = new MajorInfo();
								majorInfo.setZydm(jsonObject.has("zydm") ? jsonObject.getString("zydm") : "");
								majorInfo.setZymc(jsonObject.has("zymc") ? jsonObject.getString("zymc") : "");
								majorInfo.setZrs(jsonObject.has("zrs") ? jsonObject.getInt("zrs") : 0);
								majorInfo.setYbd(jsonObject.has("ybd") ? jsonObject.getInt("ybd") : 0);
								majorInfo.setWbd(jsonObject.has("wbd") ? jsonObject.getInt("wbd") : 0);
								majorList.add(majorInfo);
								// A missing zrs counts as 0. For example, items with zrs 30 and 25
								// make the header show 55.
								zrs += jsonObject.has("zrs") ? jsonObject.getInt("zrs") : 0;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after the try/catch, so a JSONException partway through still shows
				// the items parsed so far and their partial total.
				zrsTv.setText("应报到学生总数（" + zrs + "）");
				adapter.notifyDataSetChanged();
				dismissProgress();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Failures only hide the progress indicator; the list stays empty and the header
				// text is never set.
				dismissProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dismissProgress();
			}
		});
	}
}
