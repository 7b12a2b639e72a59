/*
 * Shows one month of dormitory hygiene scores as a list and lets the user step between months.
 * onCreate sets month to day 1 of the current month and binds the adapter to healthList. preMonth,
 * nextMonth and the first load all go through queryHealth, which empties the list, posts the
 * month's date range and refills the list in the response handler. The adapter keeps the same list
 * object, so every change to healthList is followed by notifyDataSetChanged.
 */
package com.fendenex.bitc;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendenex.bitc.query.DormitoryHealth;
import com.fendenex.bitc.query.DormitoryHealthListAdapter;
import com.fendenex.bitc.util.DateUtil;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Month view of the dormitory hygiene records (tx A008001 for the whole month), with
 * previous/next month.
 */
public class DormitoryHealthMonthActivity extends BaseActivity {

	// First day of the shown month
	private Calendar month;
	/**
	 * Shared with the adapter, so it is cleared and refilled in place rather than replaced.
	 */
	private List<DormitoryHealth> healthList = new ArrayList<DormitoryHealth>();
	private DormitoryHealthListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "寝室卫生";
		setContentView(R.layout.activity_dormitory_health_month);
		super.onCreate(savedInstanceState);

		month = Calendar.getInstance();
		// With day 1 fixed, preMonth and nextMonth always land on a first day. From the 31st,
		// adding a month would clamp to the shorter month's last day, and the range would begin
		// there.
		month.set(Calendar.DAY_OF_MONTH, 1);
		ListView listView = (ListView) findViewById(R.id.dormitory_health_month_list);
		adapter = new DormitoryHealthListAdapter(this, healthList);
		listView.setAdapter(adapter);
		queryHealth();
	}

	public void preMonth(View view) {
		month.add(Calendar.MONTH, -1);
		queryHealth();
	}

	public void nextMonth(View view) {
		month.add(Calendar.MONTH, 1);
		queryHealth();
	}

	/**
	 * Clears the list and asks for the records of the shown month.
	 */
	private void queryHealth() {
		((TextView) findViewById(R.id.dormitory_health_month_text)).setText(DateUtil.formatDate(month.getTime(), "yyyy年MM月"));
		// Emptying the list before the request keeps the old month's rows from showing under the
		// new month's label while the answer is pending.
		healthList.clear();
		adapter.notifyDataSetChanged();

		Calendar end = (Calendar) month.clone();
		// The range covers the whole month: for a 30-day month beginTime ends in 01 and endTime in
		// 30, and for a 31-day month endTime ends in 31.
		end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
		// Captured now so the handler can compare it with the month shown when the answer arrives.
		final String monthStr = DateUtil.formatDate(month.getTime(), "yyyyMM");
		String url = getResources().getText(R.string.requestUrl).toString();
		RequestParams params = new RequestParams();
		params.put("tx", "A008001");
		params.put("params", "{\"beginTime\":\"" + DateUtil.formatDate(month.getTime(), "yyyyMMdd")
				+ "\",\"endTime\":\"" + DateUtil.formatDate(end.getTime(), "yyyyMMdd") + "\"}");
		showProgress();
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// A late answer for another month is dropped.
					if (response.getInt("c") == 200 && response.has("result")
							&& monthStr.equals(DateUtil.formatDate(month.getTime(), "yyyyMM"))) {
						JSONArray itemArray = response.getJSONArray("result");
						healthList.clear();
						for (int i = 0; i < itemArray.length(); i++) {
							JSONObject obj = itemArray.getJSONObject(i);
							DormitoryHealth health = new DormitoryHealth();
							health.setDate(obj.getString("jcrq"));
							health.setDayOfWeek(obj.getString("week"));
							health.setMark(obj.getString("bz"));
							// The score gets the 分 suffix, so a df of 8 shows as 8分.
							health.setPoint(obj.getString("df") + "分");
							healthList.add(health);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
				dismissProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dismissProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Error answers with a JSON body take the same path as plain failures, which only
				// hide the progress indicator and leave the list empty.
				onFailure(statusCode, headers, (String) null, throwable);
			}
		});
	}
}
