/*
 * Shows a month calendar of meeting counts for one campus area and hands a tapped day's meetings
 * to PlanDayActivity. getPlan drives every load: it labels the month, computes the blank-cell
 * offset and draws empty day cells. It then posts the month's range and area type, and the answer
 * fills the cell texts through showCounts and dayPlans through json2PlanInfo. The spinner's
 * selection sets type and calls getPlan, so the first load comes from the spinner, not from
 * onCreate. A day tap copies that day's entries into the shared PlanSelectedData list before
 * starting PlanDayActivity.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendenex.bitc.plan.PlanInfo;
import com.fendenex.bitc.util.DateUtil;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Month view of the meeting plan (tx A003001 for the whole month): a Monday-first calendar with
 * each day's meeting count. A tapped day's meetings go to PlanSelectedData and PlanDayActivity.
 */
public class PlanMonthActivity extends BaseActivity {

	/**
	 * AREAS and TYPES are parallel: the spinner position picks the label from AREAS and the
	 * request type from TYPES, so both arrays must keep the same order and length.
	 */
	private static final String[] AREAS = {"本部", "东校区", "南校区"};
	private static final String[] TYPES = {"bb", "dbxq", "nbxq"};

	// First day of the shown month
	private Calendar month;
	/**
	 * Matches TYPES[0], the spinner's first entry.
	 */
	private String type = "bb";
	// Leading blank cells before day 1
	private int offset;
	/**
	 * One string per grid cell, first offset blanks and then each day's text. Shared with the
	 * adapter and refilled in place.
	 */
	private List<String> cells = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	// Meetings by day "yyyy.MM.dd", the first one carrying the day as in PlanActivity
	private Map<String, List<PlanInfo>> dayPlans = new HashMap<String, List<PlanInfo>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "会议计划";
		setContentView(R.layout.activity_plan_month);
		super.onCreate(savedInstanceState);

		month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);

		GridView grid = (GridView) findViewById(R.id.plan_month_grid);
		adapter = new ArrayAdapter<String>(this, R.layout.plan_month_cell, cells);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Blank cells before day 1 carry no date. There are no cells past the last day,
				// since showCounts adds cells only up to the month's maximum.
				if (position < offset) {
					return;
				}
				Calendar cal = (Calendar) month.clone();
				// Cell to day: with offset 3, position 3 is day 1 and position 9 is day 7.
				cal.set(Calendar.DAY_OF_MONTH, position - offset + 1);
				String day = DateUtil.formatDate(cal.getTime(), "yyyy.MM.dd");
				List<PlanInfo> selected = PlanSelectedData.getInstance().getPlanList();
				// The shared list is refilled before the start, so PlanDayActivity sees only this
				// day. A day without meetings leaves it empty.
				selected.clear();
				if (dayPlans.containsKey(day)) {
					selected.addAll(dayPlans.get(day));
				}
				Intent intent = new Intent(PlanMonthActivity.this, PlanDayActivity.class);
				intent.putExtra("day", day);
				startActivity(intent);
			}
		});

		Spinner spinner = (Spinner) findViewById(R.id.plan_month_area);
		spinner.setAdapter(new ArrayAdapter<String>(this, R.layout.choose_area, R.id.schoole_area_txt, Arrays.asList(AREAS)));
		// The spinner reports its first selection too, which loads the first month.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				type = TYPES[position];
				getPlan();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void preMonth(View view) {
		month.add(Calendar.MONTH, -1);
		getPlan();
	}

	public void nextMonth(View view) {
		month.add(Calendar.MONTH, 1);
		getPlan();
	}

	/**
	 * Redraws the empty month, then asks for its meetings.
	 */
	private void getPlan() {
		((TextView) findViewById(R.id.plan_month_text)).setText(DateUtil.formatDate(month.getTime(), "yyyy年MM月"));
		dayPlans.clear();
		// Monday-first offset from Calendar's Sunday=1 numbering. A month starting on Monday (2)
		// gives (2+5)%7 = 0 blanks, Wednesday (4) gives 2, and Sunday (1) gives 6.
		offset = (month.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		// Empty counts draw the bare day numbers at once, so the new month's grid shows before its
		// answer arrives.
		showCounts(new HashMap<String, String>());

		Calendar end = (Calendar) month.clone();
		end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
		final String monthStr = DateUtil.formatDate(month.getTime(), "yyyy.MM");
		// Both type and month are captured so the handler can drop an answer whose area or month
		// no longer matches the screen.
		final String reqType = type;
		String url = getResources().getText(R.string.requestUrl).toString();
		RequestParams params = new RequestParams();
		params.put("tx", "A003001");
		params.put("params", "{\"beginTime\":\"" + DateUtil.formatDate(month.getTime(), "yyyyMMdd")
				+ "\",\"endTime\":\"" + DateUtil.formatDate(end.getTime(), "yyyyMMdd") + "\",\"type\":\"" + type + "\"}");
		showProgress();
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// A late answer for another month or area is dropped.
					String shown = DateUtil.formatDate(month.getTime(), "yyyy.MM");
					if (response.getInt("c") == 200 && response.has("result") && shown.equals(monthStr)
							&& reqType.equals(type)) {
						JSONArray jsonArray = response.getJSONArray("result");
						Map<String, String> counts = new HashMap<String, String>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							// The server's date string keys both maps. showCounts and the tap
							// handler look days up as yyyy.MM.dd, so only dates in that form are
							// matched.
							String date = obj.getString("date");
							counts.put(date, obj.getString("meetingCount"));
							dayPlans.put(date, json2PlanInfo(date, obj));
						}
						showCounts(counts);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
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

	/**
	 * Fills the calendar cells: blanks up to Monday, then each day with its count under it.
	 */
	private void showCounts(Map<String, String> counts) {
		cells.clear();
		for (int i = 0; i < offset; i++) {
			cells.add("");
		}
		Calendar cal = (Calendar) month.clone();
		// max comes from month itself, so a 28-day month gets 28 day cells after the blanks.
		for (int d = 1, max = month.getActualMaximum(Calendar.DAY_OF_MONTH); d <= max; d++) {
			cal.set(Calendar.DAY_OF_MONTH, d);
			String count = counts.get(DateUtil.formatDate(cal.getTime(), "yyyy.MM.dd"));
			// Day 5 with a meetingCount of 2 becomes "5\n2个会议". Days without an entry show only
			// their number.
			cells.add(count != null ? d + "\n" + count + "个会议" : String.valueOf(d));
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * One day's "dayMeetings" as PlanActivity reads them: the first gets the day, the rest "".
	 */
	private List<PlanInfo> json2PlanInfo(String date, JSONObject obj) throws JSONException {
		List<PlanInfo> list = new ArrayList<PlanInfo>();
		JSONArray meetings = obj.optJSONArray("dayMeetings");
		// A day without a dayMeetings array yields an empty list, because the null check is part
		// of the loop condition.
		for (int i = 0; meetings != null && i < meetings.length(); i++) {
			JSONObject m = meetings.getJSONObject(i);
			PlanInfo info = new PlanInfo();
			info.setDay(i == 0 ? date : "");
			info.setBeginTime(m.optString("beginTime"));
			info.setEndTime(m.optString("endTime"));
			info.setContent(m.optString("title"));
			info.setHost(m.optString("host"));
			info.setPlace(m.optString("rooms"));
			info.setConferees(m.optString("attendRange"));
			list.add(info);
		}
		return list;
	}
}
