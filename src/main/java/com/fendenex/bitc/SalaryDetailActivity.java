/*
 * Shows the salary item groups for one month, taken from the yearMonth extra, and lets the user
 * step to the previous or next month. Each step updates the yearMonth field, recomputes the
 * neighbouring months with DateUtil, redraws the three month labels and posts a new query. Replies
 * are parsed into SalaryGroup objects with nested SalaryItem rows, inside the list shared with
 * SalaryGroupListAdapter. requestSeq ties each reply to its request so that only the latest
 * request's reply reaches the list.
 */
package com.fendenex.bitc;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fendenex.bitc.query.SalaryGroup;
import com.fendenex.bitc.query.SalaryGroupListAdapter;
import com.fendenex.bitc.util.DateUtil;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalaryDetailActivity extends BaseActivity {
	TextView currentMonthView;
	TextView preMonthView;
	TextView nexrMonthView;
	private String preMonth;
	private String nextMonth;
	private String yearMonth;
	
	private ExpandableListView listView;
	private SalaryGroupListAdapter groupListAdapter;
	private List<SalaryGroup> salaryGroupList = new ArrayList<SalaryGroup>();
	/**
	 * Raised by one per request; a callback holding an older number returns at once. Tapping next
	 * twice quickly sends requests 1 and 2, and a late reply for 1 is then dropped.
	 */
	private int requestSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salary_detail);
		currentMonthView = (TextView) findViewById(R.id.salary_detail_curr_month);
		preMonthView = (TextView) findViewById(R.id.salary_detail_pre_month);
		nexrMonthView = (TextView) findViewById(R.id.salary_detail_next_month);
		groupListAdapter = new SalaryGroupListAdapter(this, salaryGroupList);
		listView = (ExpandableListView) findViewById(R.id.saraly_detail_list);
		listView.setAdapter(groupListAdapter);
		
		Bundle bundle = getIntent().getExtras();
		// The extras must carry yearMonth; SalaryListActivity supplies it from the tapped row's
		// payoffTime.
		yearMonth = bundle.getString("yearMonth");
		setMonthText(yearMonth);
		getSalaryDetail(yearMonth);
	}
	
	/* 设置月份文本 */
	private void setMonthText(String currentMonth){
		// Reads the yearMonth field rather than the currentMonth argument, so callers assign the
		// field first, as preMonth and nextMonth do.
		preMonth = DateUtil.getPreMonth(yearMonth);
		nextMonth = DateUtil.getNextMonth(yearMonth);
		currentMonthView.setText(yearMonth);
		preMonthView.setText(" " + preMonth);
		nexrMonthView.setText(nextMonth + " ");		
	}

	/* 查询月工资明细 */
	private void getSalaryDetail(String yearMonth){
		String url = getResources().getString(R.string.requestUrl);
		RequestParams params = new RequestParams();
		params.put("tx", "A006002");
		params.put("params", "{\"yearMonth\":\"" + yearMonth + "\"}");

		// Clearing before the post keeps the previous month's rows off the screen while the new
		// month loads.
		salaryGroupList.clear();
		groupListAdapter.notifyDataSetChanged();
		final int seq = ++requestSeq;

		HttpUtil.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (seq != requestSeq) {
					return;
				}
				try {

					int code = response.getInt("c");

					if(code == 200 && response.has("result")){
						JSONArray result = response.getJSONArray("result");
						for(int i=0, len = result.length(); i<len; i++){
							JSONObject salaryGroupObj = result.getJSONObject(i);
							SalaryGroup salaryGroup = new SalaryGroup();
							// A missing itemGroupDesc, amount or itemName is replaced by an empty
							// string, but a missing detailList throws and stops parsing, which
							// keeps the groups added so far.
							salaryGroup.setGroupDesc(salaryGroupObj.has("itemGroupDesc") ? salaryGroupObj.getString("itemGroupDesc") : "");
							JSONArray detailList = salaryGroupObj.getJSONArray("detailList");
							int length = detailList.length();
							for(int j = 0; j<length; j++){
								JSONObject obj = detailList.getJSONObject(j);
								// SalaryItem is an inner class, so each item is created from the
								// SalaryGroup instance that owns it.
								SalaryGroup.SalaryItem salaryItem = salaryGroup.new SalaryItem();
								salaryItem.setAmount(obj.has("amount") ? obj.getString("amount") : "");
								salaryItem.setName(obj.has("itemName") ? obj.getString("itemName") : "");
								salaryGroup.addItem(salaryItem);
							}
							salaryGroupList.add(salaryGroup);
						}
						groupListAdapter.notifyDataSetChanged();
						
						//全部展开
						int gCount = listView.getCount();
						for(int i = 0; i < gCount; i++){
							listView.expandGroup(i);
						}
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		});
	}


	/* 查询上一个月的月工资 */
	public void preMonth(View view){
		// preMonth holds the month computed by the last setMonthText call, so repeated taps walk
		// back one month each.
		yearMonth = preMonth;
		setMonthText(yearMonth);
		getSalaryDetail(yearMonth);
		
	}

	/* 查询下一个月的月工资 */
	public void nextMonth(View view){
		yearMonth = nextMonth;
		setMonthText(yearMonth);
		getSalaryDetail(yearMonth);
	}

	public void back(View view){
		this.finish();
	}
}
