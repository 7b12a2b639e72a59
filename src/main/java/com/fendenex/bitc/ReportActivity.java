/*
 * Loads a two-level list of reports once when the screen is created and shows it in an expandable
 * list. Each entry of the reply's result array becomes a group, and its items array becomes that
 * group's child reports. Tapping a child opens LoadAppFromURLActivity with that report's url and
 * name. reportList is the same list the adapter draws from, so parsing appends to it and then
 * notifies the adapter.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.fr.android.activity.LoadAppFromURLActivity;
import com.fendenex.bitc.query.ReportInfo;
import com.fendenex.bitc.query.ReportListAdapter;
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
 * 领导驾驶舱
 */
public class ReportActivity extends BaseActivity {

	private ExpandableListView listView;

	private List<ReportInfo> reportList = new ArrayList<ReportInfo>();

	private ReportListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "领导驾驶舱";
		setContentView(R.layout.activity_report);
		super.onCreate(savedInstanceState);

		adapter = new ReportListAdapter(this, reportList);
		listView = (ExpandableListView) findViewById(R.id.report_list);
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				System.out.println("---------------------- onChildClick");
				// Indexes reportList directly by group and child position; these match because the
				// adapter was built on this list. Returning true marks the click as handled.
				ReportInfo reportInfo = reportList.get(groupPosition).getChildList().get(childPosition);
				openReport(reportInfo.getName(), reportInfo.getUrl());
				return true;
			}
		});

		getReportList();
	}

	public void getReportList() {
		// Posts to the URL held in string resources, with the transaction code in the tx form
		// parameter.
		String url = getResources().getString(R.string.requestUrl);

		RequestParams params = new RequestParams();
		params.put("tx", "A021001");

		showProgress("数据加载中，请稍后...");
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (response.getInt("c") == 200 && response.has("result")) {
						JSONArray result = response.getJSONArray("result");
						int max = result.length();
						for (int i = 0; i < max; i++) {
							JSONObject jSONObject = result.getJSONObject(i);

							List<ReportInfo> childList = new ArrayList<ReportInfo>();
							ReportInfo parentInfo = new ReportInfo();
							parentInfo.setName(jSONObject.has("name") ? jSONObject.getString("name") : "");
							parentInfo.setChildList(childList);

							// getJSONArray throws when items is missing, and the catch then ends
							// parsing. This group is dropped, since it is added only after its
							// children, while groups added earlier stay.
							JSONArray itemArr = jSONObject.getJSONArray("items");
							int length = itemArr.length();
							for (int j = 0; j < length; j++) {
								JSONObject itemObj = itemArr.getJSONObject(j);
								ReportInfo reportInfo = new ReportInfo();
								reportInfo.setName(itemObj.has("name") ? itemObj.getString("name") : "");
								reportInfo.setUrl(itemObj.has("url") ? itemObj.getString("url") : "");

								childList.add(reportInfo);
							}

							// Nothing clears reportList, so each call appends further groups.
							reportList.add(parentInfo);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Also reached after a parse error, so the progress dialog closes after any
				// successful reply.
				adapter.notifyDataSetChanged();
				dismissProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Both failure variants only close the progress dialog; the list stays as it was.
				dismissProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				dismissProgress();
			}
		});
	}

	private void openReport(String name, String url) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("title", name);
		intent.setClass(ReportActivity.this, LoadAppFromURLActivity.class);
		startActivity(intent);
	}

}
