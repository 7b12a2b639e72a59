/*
 * Shows a balance and a paged list of CardRecord entries, one page of size records at a time, with
 * two buttons choosing the type sent as "1" or "2". getCardRecord posts the current type and start
 * offset and, on a 200 reply, sets the balance, appends the records to recordList and advances
 * start by the number received. Pulling up from the list end loads the next page, while
 * queryRecord switches type, resets start to 1, clears the list and reloads. Each request
 * snapshots type and start when sent, and its reply is applied only if both still match.
 */
package com.fendenex.bitc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendenex.bitc.query.CardRecord;
import com.fendenex.bitc.query.CardRecordListAdapter;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YktActivity extends Activity {

	private Button czRecordbtn, xfRecordbtn;
	private List<CardRecord> recordList = new ArrayList<CardRecord>();
	private CardRecordListAdapter adapter;
	private PullToRefreshListView listView;
	private ProgressDialog progress;
	/**
	 * 1-based offset of the next record to fetch; it grows only by the count received, and
	 * queryRecord resets it to 1.
	 */
	private int start = 1;
	/**
	 * Page size sent with every request; the reply may hold fewer records.
	 */
	private int size = 15;
	/**
	 * Starts at "1", the type queryRecord ties to card_record_xf; card_record_cz switches it to
	 * "2".
	 */
	private String type = "1";
	private TextView balanceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ykt);

		balanceView = (TextView)findViewById(R.id.card_record_balance);

		// 初始化view
		xfRecordbtn = (Button) findViewById(R.id.card_record_xf);
		czRecordbtn = (Button) findViewById(R.id.card_record_cz);

		adapter = new CardRecordListAdapter(this, recordList);
		listView = (PullToRefreshListView) findViewById(R.id.card_record_list);
		listView.getRefreshableView().setDivider(null);
		listView.getRefreshableView().setSelector(android.R.color.transparent);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 只允许向上拉動刷新
		listView.setAdapter(adapter);

		// 设置监听函数
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// This is never triggered in PULL_FROM_END mode, hence the empty body.
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Each pull-up fetches the page at the current start, and every callback calls
				// onRefreshComplete to end the pull indicator.
				getCardRecord();
			}
		});

		progress = new ProgressDialog(this);
		progress.setTitle("");
		progress.setMessage("查询中,请稍后...");
		progress.setCancelable(true);
		// The dialog is shown only here, for the first load; later calls still dismiss it, which
		// has no visible effect once it is closed.
		progress.show();

		getCardRecord();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without adding items enables the options menu but leaves it empty.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 交易历史
	 *
	 */
	private void getCardRecord(){
		String url = getResources().getString(R.string.requestUrl);
		RequestParams params = new RequestParams();
		params.put("tx", "A007001");
		// With type "1", start 16 and size 15 the value is {"type":"1", "start":16, "size":15}.
		params.put("params", "{\"type\":\""+type+"\", \"start\":"+start+", \"size\":"+size+"}");
		// Snapshots taken at send time, checked against the live fields when the reply arrives.
		final String requestType = type;
		final int requestStart = start;
		HttpUtil.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				try {
					int c = response.getInt("c");
					if(c == 200){
						// Example: a page for start 1 is in flight when the user switches buttons,
						// which sets type to "2", so the type check rejects the old reply. Two
						// pull-ups sent at start 16 both carry 16; once the first advances start
						// to 31, the second no longer matches and is dropped.
						if(response.has("result") && requestType.equals(type) && requestStart == start){
							JSONObject result = response.getJSONObject("result");
							// The balance is replaced on every accepted page, so it shows the
							// value from the latest reply.
							balanceView.setText(result.getString("ye"));
							JSONArray recordArray = result.getJSONArray("jlList");
							int length = recordArray.length();
							JSONObject jsonObject;
							for(int i=0;i<length;i++){
								jsonObject = recordArray.getJSONObject(i);
								CardRecord record = new CardRecord();
								record.setAmount(jsonObject.getString("xfje"));//消费金額
								record.setBalance(jsonObject.getString("ye2"));//余额
								record.setPlace(jsonObject.getString("dd"));//地点
								record.setTime(jsonObject.getString("xfsj"));//时间
								record.setType(jsonObject.getString("xflx"));//消费类型
								recordList.add(record);
							}
							// Advances by the count actually returned: start 1 with 15 records
							// gives 16. An empty page leaves start unchanged, so the next pull
							// asks for the same offset again.
							start += recordArray.length();
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally {
					listView.onRefreshComplete();
					progress.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				listView.onRefreshComplete();
				progress.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, JSONObject errorResponse) {
				listView.onRefreshComplete();
				progress.dismiss();
			}
		});
	}

	/**
	 * hh is the 12-hour field, so 15:05 comes out with hour 03, and no AM/PM marker is added.
	 */
	private String formatDate(long time){
		Date date = new Date();
		date.setTime(time);
		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd hh:mm");
		return sdf.format(date);
	}

	public void back(View view){
		finish();
	}

	/**
	 * Click handler shared by both type buttons; tapping the button of the type already shown does
	 * nothing.
	 */
	public void queryRecord(View view){
		int viewId = view.getId();
		switch(viewId){
			case R.id.card_record_cz://充值记录
				if(!type.equals("2")){
					// Type and start change before the list is cleared and reloaded, so a reply
					// still in flight for the old type fails the check in getCardRecord and cannot
					// append to the new list.
					type = "2";
					start = 1;
					// The selected button gets record_btn_bg_s with white text, and the other gets
					// record_btn_bg_u with black text.
					xfRecordbtn.setBackgroundResource(R.color.record_btn_bg_u);
					xfRecordbtn.setTextColor(getResources().getColor(R.color.black));
					czRecordbtn.setBackgroundResource(R.color.record_btn_bg_s);
					czRecordbtn.setTextColor(getResources().getColor(R.color.white));
					//清空recordlist
					recordList.clear();
					adapter.notifyDataSetChanged();
					getCardRecord();
				}

				break;
			case R.id.card_record_xf://消费记录
				if(!type.equals("1")){
					type = "1";
					start = 1;
					xfRecordbtn.setBackgroundResource(R.color.record_btn_bg_s);
					xfRecordbtn.setTextColor(getResources().getColor(R.color.white));
					czRecordbtn.setBackgroundResource(R.color.record_btn_bg_u);
					czRecordbtn.setTextColor(getResources().getColor(R.color.black));
					//清空recordlist
					recordList.clear();
					adapter.notifyDataSetChanged();
					getCardRecord();
				}

				break;
		}
	}
}
