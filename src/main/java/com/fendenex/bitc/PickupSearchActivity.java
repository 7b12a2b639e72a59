/*
 * Collects filters for an arrival search and hands them back to the activity that started it.
 * onCreate sets up a name field, two date fields and station, status and campus spinners. Each
 * spinner's list starts with a 全部 item with an empty value and is then extended by its own
 * transaction (A015010, A015014, A015015). The activity is the touch listener for both date fields
 * and opens a date picker dialog on them. submit packs the entries into a result intent and
 * finishes.
 */
package com.fendenex.bitc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendenex.bitc.newstudent.Item;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 到站查询页面
 * 
 */
public class PickupSearchActivity extends BaseActivity implements View.OnTouchListener {

	private TextView nameTv; // 姓名
	private TextView startTimeTv; // 开始时间
	private TextView endTimeTv; // 结束时间
	private Spinner stationSp; // 火车站
	private Spinner statusSp; // 状态
	private Spinner campusSp; // 校区
	/**
	 * Backing lists of the spinner adapters; network callbacks append to these same instances, so
	 * notifying the adapter is enough to show new items.
	 */
	private List<Item> stationList;
	private List<Item> statusList;
	private List<Item> campusList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "到站查询";
		setContentView(R.layout.activity_pickup_search);
		super.onCreate(savedInstanceState);

		nameTv = (TextView) findViewById(R.id.pickup_search_name);
		startTimeTv = (TextView) findViewById(R.id.pickup_search_start_time);
		endTimeTv = (TextView) findViewById(R.id.pickup_search_end_time);
		stationSp = (Spinner) findViewById(R.id.pickup_search_station);
		statusSp = (Spinner) findViewById(R.id.pickup_search_status);
		campusSp = (Spinner) findViewById(R.id.pickup_search_campus);

		stationList = new ArrayList<Item>();
		statusList = new ArrayList<Item>();
		campusList = new ArrayList<Item>();

		// 添加"全部"到列表中
		stationList.add(new Item("全部", ""));
		statusList.add(new Item("全部", ""));
		campusList.add(new Item("全部", ""));

		ArrayAdapter<Item> stationAdapter = new ArrayAdapter<Item>(this, android.R.layout.simple_spinner_item,
				stationList);
		stationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		stationSp.setAdapter(stationAdapter);

		ArrayAdapter<Item> statusAdapter = new ArrayAdapter<Item>(this, android.R.layout.simple_spinner_item,
				statusList);
		statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		statusSp.setAdapter(statusAdapter);

		ArrayAdapter<Item> campusAdapter = new ArrayAdapter<Item>(this, android.R.layout.simple_spinner_item,
				campusList);
		campusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		campusSp.setAdapter(campusAdapter);

		// Three independent requests; each shows progress and dismisses it in its own callback,
		// and they may finish in any order.
		getItemList("A015010", stationList, stationAdapter);
		getItemList("A015014", statusList, statusAdapter);
		getItemList("A015015", campusList, campusAdapter);

		// 设置时间选择器
		startTimeTv.setOnTouchListener(this);
		endTimeTv.setOnTouchListener(this);
	}

	/**
	 * 提交
	 * 
	 * @param view
	 */
	public void submit(View view) {
		String name = nameTv.getText().toString();
		String startTime = startTimeTv.getText().toString();
		String endTime = endTimeTv.getText().toString();
		// getSelectedItem returns the Item at the spinner's current position, which is the 全部
		// entry unless the user chose another.
		Item selectStation = (Item) stationSp.getSelectedItem();
		Item selectStatus = (Item) statusSp.getSelectedItem();
		Item selectCampus = (Item) campusSp.getSelectedItem();

		// 将用户填写的内容放进intent返回给调用页面
		Intent intent = new Intent();
		intent.putExtra("name", name);
		intent.putExtra("startTime", startTime);
		intent.putExtra("endTime", endTime);
		intent.putExtra("station", selectStation.getText());
		intent.putExtra("status", selectStatus.getText());
		intent.putExtra("campus", selectCampus.getText());
		// The extras reach the caller only if it started this page for a result; RESULT_OK is set
		// on every submit.
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * 获取列表
	 * 
	 * @param tx
	 * @param list
	 *            待填充数据的列表
	 * @param adapter
	 */
	private void getItemList(String tx, final List<Item> list, final ArrayAdapter<Item> adapter) {
		// Appends one Item per entry of the result array, built from its text and value keys, e.g.
		// [{text:"A",value:"1"}] turns the list into [全部, A]. If one entry fails to parse, the
		// entries already appended stay and the adapter is still notified.
		showProgress();
		HttpUtil.post(tx, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (response.getInt("c") == 200 && response.has("result")) {
						JSONArray jsonArray = response.getJSONArray("result");
						int length = jsonArray.length();
						for (int i = 0; i < length; i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							Item item = new Item(jsonObject.getString("text"), jsonObject.getString("value"));
							list.add(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				adapter.notifyDataSetChanged();
				dismissProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				dismissProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dismissProgress();
			}
		});
	}

	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		// Opens the picker only on the initial touch-down. Returning false leaves the event
		// unconsumed, so the view still gets its normal touch handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = getLayoutInflater().inflate(R.layout.date_picker_dialog, null);
			final DatePicker dp = (DatePicker) view.findViewById(R.id.date_picker_date);

			// Existing text is read as year-month-day. The month is reduced by 1 because
			// DatePicker months start at 0, so month 3 becomes index 2. Text that does not parse
			// is caught and the picker keeps its default date.
			String dateStr = ((TextView) v).getText().toString();
			if (!TextUtils.isEmpty(dateStr)) {
				try {
					String[] tmpArr = dateStr.split("-");
					dp.init(Integer.parseInt(tmpArr[0]), Integer.parseInt(tmpArr[1]) - 1, Integer.parseInt(tmpArr[2]),
							null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			builder.setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Writes the date back with month and day zero-padded to two digits, e.g.
					// picker month index 2 and day 5 give -03-05 after the year.
					int month = dp.getMonth() + 1;
					int day = dp.getDayOfMonth();
					((TextView) v).setText(new StringBuilder(String.valueOf(dp.getYear())).append("-")
							.append(month < 10 ? "0" + month : month).append("-").append(day < 10 ? "0" + day : day)
							.toString());
				}
			}).setNegativeButton("取消", null);
			builder.create().show();
		}
		return false;
	}

}
