/*
 * Shows dormitory hygiene check records for one Monday-to-Sunday week, fetched with tx A008001,
 * and lets the user step a week back or forward. The monday and sunday fields hold the week on
 * screen. preWeek and nextWeek compute the neighbouring range, update the header, call queryHealth
 * and only then move those fields. setDayText rewrites the seven day-number cells. On success,
 * queryHealth refills the adapter-backed healthList and marks each weekday cell that has a record.
 * A response whose start date no longer equals monday is dropped.
 */
package com.fendenex.bitc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendenex.bitc.query.DormitoryHealth;
import com.fendenex.bitc.query.DormitoryHealthListAdapter;
import com.fendenex.bitc.util.DateUtil;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DormitoryHealthWeekActivity extends BaseActivity {

	/**
	 * Bounds of the shown week; every assignment keeps sunday six days after monday.
	 */
	private Date monday = null;
	private Date sunday = null;

	DormitoryHealthListAdapter adapter;
	List<DormitoryHealth> healthList;
	ProgressDialog progress;
	/**
	 * setDayText builds these three lists once, with seven entries each and index 0 for Monday.
	 * dayList holds the day of month as unpadded text, for example 7.
	 */
	List<TextView> dayTextViewList;
	List<TextView> countViewList;
	List<String> dayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "寝室卫生";
		setContentView(R.layout.activity_dormitory_health_week);
		super.onCreate(savedInstanceState);

		monday = DateUtil.getMonday(new Date());
		sunday = DateUtil.getDay(monday, 6);

		setDayText(monday);

		String timeStr = new StringBuilder()
				.append(DateUtil.formatDate(monday, "MM-dd")).append(" ~ ")
				.append(DateUtil.formatDate(sunday, "MM-dd")).toString();

		TextView textView = (TextView) findViewById(R.id.week_day_begin_end);
		textView.setText(timeStr);
		// find health list view
		PullToRefreshListView dormitoryHealthListView = (PullToRefreshListView) findViewById(R.id.Dormitory_health_list);
		// Removes the row dividers and the pressed-row highlight.
		dormitoryHealthListView.getRefreshableView().setDivider(null);
		dormitoryHealthListView.getRefreshableView().setSelector(
				android.R.color.transparent);
		dormitoryHealthListView.setMode(PullToRefreshBase.Mode.BOTH);

		healthList = new ArrayList<DormitoryHealth>();
		adapter = new DormitoryHealthListAdapter(this, healthList);
		dormitoryHealthListView.setAdapter(adapter);

		queryHealth(monday, sunday);

	}

	/**
	 * 获取数据
	 */
	public void queryHealth(final Date startTime, Date endTime) {
		// Emptying and notifying first removes the previous week's rows while the new request
		// runs.
		healthList.clear();
		adapter.notifyDataSetChanged();

		String url = getResources().getText(R.string.requestUrl).toString();
		String beginDateStr = DateUtil.formatDate(startTime, "yyyyMMdd");
		String endDateStr = DateUtil.formatDate(endTime, "yyyyMMdd");
		RequestParams params = new RequestParams();
		params.put("tx", "A008001");
		// The params JSON is built by hand from two eight-digit yyyyMMdd strings.
		params.put("params", "{\"beginTime\":\"" + beginDateStr
				+ "\",\"endTime\":\"" + endDateStr + "\"}");
		// A new dialog is made for each call and stored in the field that the handlers dismiss;
		// the user can cancel it with back.
		progress = new ProgressDialog(this);
		progress.setTitle("");
		progress.setMessage("请稍后...");
		progress.setCancelable(true);
		progress.show();
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// preWeek and nextWeek set monday right after calling this method, before the
				// reply is handled. A reply for a week the user has already left therefore fails
				// this check and is ignored.
				if (!startTime.equals(monday)) {
					return;
				}
				try {
					int c = response.getInt("c");
					if (c == 200 && response.has("result")) {
						JSONArray itemArray = response.getJSONArray("result");
						// This local list shadows the field. Rows are collected here first and
						// copied into the field list the adapter holds only when at least one row
						// was parsed.
						List<DormitoryHealth> healthList = new ArrayList<DormitoryHealth>();
						Map<String, String> dayMeetingCountMap = new HashMap<String, String>();
						for (int index = 0; index < itemArray.length(); index++) {
							JSONObject obj = itemArray.getJSONObject(index);
							
							// The key is jcrq without its first three characters, so a value such
							// as 03.07 gives the key 07, which matches the zero-padded day used in
							// the marker loop below.
							dayMeetingCountMap.put(obj.getString("jcrq").substring(3), "1");
							
							DormitoryHealth health = new DormitoryHealth();
							health.setDate(obj.getString("jcrq"));
							health.setDayOfWeek(obj.getString("week"));
							health.setMark(obj.getString("bz"));
							// The score is shown with the 分 suffix, so df 95 becomes 95分.
							health.setPoint(obj.getString("df") + "分");
							healthList.add(health);
						}

						// With no rows, the header, the list and the day cells cleared by
						// setDayText stay as they are.
						if (healthList.size() > 0) {
							String dateStr = healthList.get(0).getDate();
							DateUtil.parseDate(new StringBuilder(dateStr)
									.append(" 23:59:59").toString(),
									"MM.dd HH:mm:ss");

							String timeStr = new StringBuilder()
									.append(DateUtil.formatDate(monday, "MM-dd"))
									.append(" ~ ")
									.append(DateUtil.formatDate(sunday, "MM-dd")).toString();
							// Rewrites the header from the current monday and sunday fields.
							TextView textView = (TextView) findViewById(R.id.week_day_begin_end);
							textView.setText(timeStr);
							
							
							DormitoryHealthWeekActivity.this.healthList.clear();
							DormitoryHealthWeekActivity.this.healthList
									.addAll(healthList);
							adapter.notifyDataSetChanged();

							
							
							// Walks Monday to Sunday. A day of month 7 is padded to 07 for the map
							// lookup, and a hit puts 1 on a circled background in that day's count
							// cell.
							for(int i = 0; i < 7; i++){
								String dayStr = dayList.get(i);
								if(dayStr.length() < 2){
									dayStr  = "0" + dayStr;
								}
								String val = dayMeetingCountMap.get(dayStr);
								if(val != null){
									TextView tv = countViewList.get(i);
									tv.setText(val);
									tv.setBackgroundResource(R.drawable.plan_circle_2);
								}
							}
							
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Also reached after a JSON error, so the dialog closes on every success callback
				// that passes the week check.
				adapter.notifyDataSetChanged();
				progress.dismiss();

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				progress.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				progress.dismiss();
			}

		});

	}
	
	// 上一周
	public void preWeek(View view) {
		// The previous week runs from seven days before monday to the day before it, which is the
		// previous Sunday.
		Date pStartTimeDate = DateUtil.getDay(monday, -7);
		Date pEndTimeDate = DateUtil.getDay(monday, -1);

		String timeStr = new StringBuilder()
				.append(DateUtil.formatDate(pStartTimeDate, "MM-dd"))
				.append(" ~ ")
				.append(DateUtil.formatDate(pEndTimeDate, "MM-dd")).toString();
		TextView textView = (TextView) findViewById(R.id.week_day_begin_end);
		textView.setText(timeStr);
		
		// This is called before monday moves; the week check in the handler relies on the fields
		// being updated by the time the reply is handled.
		queryHealth(pStartTimeDate, pEndTimeDate);
		monday = pStartTimeDate;
		sunday = pEndTimeDate;
		
		setDayText(monday);
	}

	// 下一周
	public void nextWeek(View view) {
		Date pStartTimeDate = DateUtil.getDay(monday, 7);
		// monday plus 7 and plus 13 give the next Monday and Sunday.
		Date pEndTimeDate = DateUtil.getDay(monday, 7 + 6);

		String timeStr = new StringBuilder()
				.append(DateUtil.formatDate(pStartTimeDate, "MM-dd"))
				.append(" ~ ")
				.append(DateUtil.formatDate(pEndTimeDate, "MM-dd")).toString();
		TextView textView = (TextView) findViewById(R.id.week_day_begin_end);
		textView.setText(timeStr);
		
		queryHealth(pStartTimeDate, pEndTimeDate);
		monday = pStartTimeDate;
		sunday = pEndTimeDate;
		
		setDayText(monday);
	}
	
	/**
	 * The first call looks up the seven day views and the seven count views and fills the lists.
	 * Later calls reuse those lists: they rewrite the day numbers from the given Monday and clear
	 * each count cell's text and background, so the previous week's marks vanish.
	 */
	private void setDayText(Date monday){
		// 设置第一行当前周的日期
		if(dayTextViewList == null){
			dayTextViewList = new ArrayList<TextView>();
			dayList = new ArrayList<String>();
			countViewList = new ArrayList<TextView>();
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(monday);
			
			String dayStr = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
			TextView tv = (TextView)findViewById(R.id.week_day_1);
			tv.setText(dayStr);
			dayTextViewList.add(tv);
			dayList.add(dayStr);
			tv = (TextView)findViewById(R.id.week_metting_num_1);
			tv.setText("");
			countViewList.add(tv);
			
			// Each step adds one day, so a month end rolls over: a Monday on the 29th of a 30-day
			// month gives 29, 30, 1, 2, 3, 4, 5.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			dayStr = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
			tv = (TextView)findViewById(R.id.week_day_2);
			tv.setText(dayStr);
			dayTextViewList.add(tv);
			dayList.add(dayStr);
			tv = (TextView)findViewById(R.id.week_metting_num_2);
			tv.setText("");
			countViewList.add(tv);
			
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			dayStr = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
			tv = (TextView)findViewById(R.id.week_day_3);
			tv.setText(dayStr);
			dayTextViewList.add(tv);
			dayList.add(dayStr);
			tv = (TextView)findViewById(R.id.week_metting_num_3);
			tv.setText("");
			countViewList.add(tv);
			
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			dayStr = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
			tv = (TextView)findViewById(R.id.week_day_4);
			tv.setText(dayStr);
			dayTextViewList.add(tv);
			dayList.add(dayStr);
			tv = (TextView)findViewById(R.id.week_metting_num_4);
			tv.setText("");
			countViewList.add(tv);
			
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			dayStr = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
			tv = (TextView)findViewById(R.id.week_day_5);
			tv.setText(dayStr);
			dayTextViewList.add(tv);
			dayList.add(dayStr);
			tv = (TextView)findViewById(R.id.week_metting_num_5);
			tv.setText("");
			countViewList.add(tv);
			
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			dayStr = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
			tv = (TextView)findViewById(R.id.week_day_6);
			tv.setText(dayStr);
			dayTextViewList.add(tv);
			dayList.add(dayStr);
			tv = (TextView)findViewById(R.id.week_metting_num_6);
			tv.setText("");
			countViewList.add(tv);
			
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			dayStr = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
			tv = (TextView)findViewById(R.id.week_day_7);
			tv.setText(dayStr);
			dayTextViewList.add(tv);
			dayList.add(dayStr);
			tv = (TextView)findViewById(R.id.week_metting_num_7);
			tv.setText("");
			countViewList.add(tv);
			
		}else{
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(monday);
			
			for(int i = 0; i < 7; i++){
				String dayStr = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
				
				
				TextView tv = dayTextViewList.get(i);
				tv.setText(dayStr);
				
				tv = countViewList.get(i);
				tv.setText("");
				tv.setBackgroundColor(Color.TRANSPARENT);
				
				dayList.set(i, dayStr);
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}

	/**
	 * Opens the monthly view on top of this one.
	 */
	public void showMonthView(View view){
		Intent intent = new Intent(this, DormitoryHealthMonthActivity.class);
		startActivity(intent);
	}
	
	// 覆盖返回事件
	@Override
	public void goBack(View view) {
		// Back opens the query screen as a new activity instead of finishing this one.
		Intent intent = new Intent(this, SQueryActivity.class);
		startActivity(intent);
	}
}
