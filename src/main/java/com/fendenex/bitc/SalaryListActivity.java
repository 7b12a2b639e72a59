/*
 * Lists the monthly salary records of one selected year and shows yearly totals of the yfhj, sfhj
 * and kkhj amounts. selectYear starts at the current year. preYear and nextYear move it, post a
 * query for it and redraw the year buttons; the next button is hidden once selectYear reaches
 * currentYear. Each reply is checked against selectYear, so only the reply for the year on screen
 * fills salaryList, the list SalaryListAdapter draws. Tapping a row opens SalaryDetailActivity
 * with that row's payoffTime as yearMonth.
 */
package com.fendenex.bitc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fendenex.bitc.query.SalaryInfo;
import com.fendenex.bitc.query.SalaryListAdapter;
import com.fendenex.bitc.util.DateUtil;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 月工资列表和搜索列表
 */
public class SalaryListActivity extends Activity {
    private TextView yearView;
    private Button preYear;
	private Button nextYear;
	private ListView listview;
	private SalaryListAdapter adapter;
	private List<SalaryInfo> salaryList = new ArrayList<SalaryInfo>();
	/**
	 * Fixed when the screen is created; selectYear moves away from it and is the year every reply
	 * must match.
	 */
	private int currentYear;
	private int selectYear;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salary_list);
		
		listview = (ListView)findViewById(R.id.saraly_month_list);
		adapter = new SalaryListAdapter(this, salaryList);
		listview.setAdapter(adapter);

		//去除分隔线
		listview.setDivider(null);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 月份对应的工资明细
				ListView listView = (ListView)parent;
				// The cast relies on SalaryListAdapter returning SalaryInfo items.
				SalaryInfo salaryInfo  = (SalaryInfo)listView.getItemAtPosition(position);
				System.out.println("-------------------------------------- salaryInfo getPayoffTime: " + salaryInfo.getPayoffTime());
				Intent intent = new Intent(SalaryListActivity.this, SalaryDetailActivity.class);
				intent.putExtra("yearMonth", salaryInfo.getPayoffTime());
				startActivity(intent);
			}			
		});
		
		currentYear = DateUtil.getCurrentYear();
		selectYear = currentYear;
		getSalaryList(currentYear);
		showYear();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.salary_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			// action_settings is consumed here with no further action; other items fall through to
			// the default handling.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/** 显示上一个年 */
	public void preYear(View view){
		// The year has no lower bound; each tap requests one year further back.
		selectYear--;
		getSalaryList(selectYear);
		showYear();	
	}
	
	/** 显示下一个年 */
	public void nextYear(View view){
		// This button is visible only while selectYear is below currentYear, which keeps the
		// screen from moving past the current year.
		selectYear++;
		getSalaryList(selectYear);
		showYear();	
	}

	public void back(View view) {
		this.finish();
	}
	
	/** 显示当前年份和上一年份、下一年份 */
	private void showYear() {
		// 显示当前年
		yearView = (TextView) findViewById(R.id.salary_year);
		yearView.setText(selectYear + "年");
		// 显示上一年
		preYear = (Button) findViewById(R.id.salary_year_pre);
		preYear.setText(String.valueOf(selectYear - 1));
		// 显示下一年
		nextYear = (Button) findViewById(R.id.salary_year_next);		
		// With currentYear N, selecting N-1 shows the next button labelled N, while selecting N
		// hides it.
		if (selectYear < currentYear) {
			nextYear.setVisibility(View.VISIBLE);
			nextYear.setText(String.valueOf(selectYear + 1));
		} else {
			nextYear.setVisibility(View.GONE);
		}
	}
	
	/** 从服务器获取月工资列表*/
	private void getSalaryList(final int year){
		String url = getResources().getString(R.string.requestUrl);
		RequestParams params = new RequestParams();
		params.put("tx", "A006001");
		params.put("params", "{\"year\":\"" + year + "\"}");
        // The same JSON text sent in params is logged, with the year in quotes as a string.
        Log.i(this.getClass().getName(), "F------ params: " + "{\"year\":\"" + year + "\"}");
		HttpUtil.post(url, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i(this.getClass().getName(), "F------ getSalaryList onSuccess...");
				// year is captured per request. After two quick preYear taps from N, the reply for
				// N-1 finds selectYear at N-2 and is ignored.
				if (year != selectYear) {
					return;
				}
				try {
					int code = response.getInt("c");
					Log.i(this.getClass().getName(), "F------ code: " + code);
					if(code == 200 && response.has("result")){
						JSONArray jsonArray = response.getJSONArray("result");
						Log.i(this.getClass().getName(), "F------ result length: " + jsonArray.length());
						// The rows are replaced only on c == 200 with a result. Otherwise the
						// rows and totals are cleared.
						salaryList.clear();
						salaryList.addAll(json2Obj(jsonArray));
						adapter.maxVal();
						Log.i(this.getClass().getName(), "F------ salaryList size: " + salaryList.size());
						adapter.notifyDataSetChanged();
						updateTotalView();
					} else {
						clearSalaryList();
					}
				} catch (JSONException e) {
					clearSalaryList();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Log.e(this.getClass().getName(), "getSalaryList onFailure...");
				if (year == selectYear) {
					// A failed request clears rows only if it was for the year still selected, so
					// it cannot wipe a newer year's list.
					clearSalaryList();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (year == selectYear) {
					clearSalaryList();
				}
			}
		});
	}
	
	/** json 转换为 SalaryInfo 对象 */
	private List<SalaryInfo> json2Obj(JSONArray jsonArray){
		// Each entry is converted separately: an entry that is not a JSON object is logged and
		// skipped, and a field absent from an entry is left unset on its SalaryInfo.
		List<SalaryInfo> list = new ArrayList<SalaryInfo>();
		int length = jsonArray.length();
		for(int i = 0; i < length; i++){
			try {

				SalaryInfo si = new SalaryInfo();
				JSONObject obj = jsonArray.getJSONObject(i);
				if(obj.has("payoffTime")){
					si.setPayoffTime(obj.getString("payoffTime"));
				}
				if(obj.has("sfhj")){
					si.setSfhj(obj.getString("sfhj"));
				}
				if(obj.has("yfhj")){
					si.setYfhj(obj.getString("yfhj"));
				}
				if(obj.has("kkhj")){
					si.setKkhj(obj.getString("kkhj"));
				}
				list.add(si);
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return list;
	}
	
	/** 更新合计工资视图 */
	private void updateTotalView(){
		// A missing or non-numeric yfhj, sfhj or kkhj counts as 0. With two rows of yfhj "5000", the total shows
		// "10000.0".
		BigDecimal yfTotal = BigDecimal.ZERO;
		BigDecimal sfTotal = BigDecimal.ZERO;
		BigDecimal kkTotal = BigDecimal.ZERO;
		for(SalaryInfo sl : salaryList){
			yfTotal = yfTotal.add(parseAmount(sl.getYfhj()));
			sfTotal = sfTotal.add(parseAmount(sl.getSfhj()));
			kkTotal = kkTotal.add(parseAmount(sl.getKkhj()));
		}
		TextView yfTotalView = (TextView) findViewById(R.id.salary_yf_total);
		TextView sfTotalView = (TextView) findViewById(R.id.salary_sf_total);
		TextView kkTotalView = (TextView) findViewById(R.id.salary_kk_total);
		// doubleValue turns the exact BigDecimal sum into a double before display, so a sum of
		// 10000000 would be shown as 1.0E7.
		yfTotalView.setText(String.valueOf(yfTotal.doubleValue()));
		sfTotalView.setText(String.valueOf(sfTotal.doubleValue()));
		kkTotalView.setText(String.valueOf(kkTotal.doubleValue()));
	}

	/**
	 * A value with a thousands separator such as "1,200" makes the BigDecimal constructor throw
	 * NumberFormatException and counts as 0, while "12.50" adds exactly 12.50.
	 */
	private BigDecimal parseAmount(String value){
		if (value == null) {
			return BigDecimal.ZERO;
		}
		try {
			return new BigDecimal(value);
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	/**
	 * Used for each unsuccessful reply for the selected year: the list empties and all three
	 * totals are redrawn as 0.0.
	 */
	private void clearSalaryList(){
		salaryList.clear();
		adapter.notifyDataSetChanged();
		updateTotalView();
	}
	
	/* 根据时间搜索 */
	public void searchClick(View view){
		// Opens SalarySearchActivity without extras.
		Intent intent = new Intent(this, SalarySearchActivity.class);
		startActivity(intent);
	}
}
