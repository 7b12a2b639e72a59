/*
 * Shows a paged, pull-to-refresh list of repair records, filtered by a status spinner. The status
 * list is fetched first through RepairMode. Choosing a status, pulling down or pulling up each
 * ends in getRepairList. That method posts a JSON body with the filter, start row and page size,
 * and appends the parsed rows to repairList, the same list the adapter displays. refresh and a
 * status change clear the rows and restart at row 1, while loadMore continues after the last row
 * held. requestSeq tags each request so only the newest reply updates the list or stops the
 * loading indicators.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendenex.bitc.base.ModelCallback;
import com.fendenex.bitc.model.Item;
import com.fendenex.bitc.repair.RepairInfo;
import com.fendenex.bitc.repair.RepairListAdapter;
import com.fendenex.bitc.repair.model.RepairMode;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairListActivity extends BaseActivity {

	private PullToRefreshListView listView;

	/**
	 * Shared with the adapter: each change here is followed by notifyDataSetChanged so the list
	 * view matches it.
	 */
	private List<RepairInfo> repairList;

	private RepairListAdapter adapter;

	private Spinner statusSp;
	private List<Item> statusList;
	private ArrayAdapter<Item> statusAdapter;
	private String status;

	/**
	 * 1-based offset sent as "start". Refresh resets it to 1; loadMore sets it to the row after
	 * the last one held, so after one full page it becomes 21.
	 */
	private int start = 1;
	/**
	 * Rows asked for per request.
	 */
	private int size = 20;

	/** Number of the latest list request; replies to earlier requests are ignored. */
	private int requestSeq;

	private RepairMode repairMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "移动维修";
		setContentView(R.layout.activity_repair_list);
		super.onCreate(savedInstanceState);

		listView = (PullToRefreshListView) findViewById(R.id.repair_list);
		statusSp = (Spinner) findViewById(R.id.repair_list_status);

		statusList = new ArrayList<Item>();

		repairList = new ArrayList<RepairInfo>();
		adapter = new RepairListAdapter(this, repairList);
		listView.setAdapter(adapter);

		// BOTH turns on the pull-down gesture, which calls refresh, and the pull-up gesture, which
		// calls loadMore.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMore();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the row through the list view's own adapter rather than indexing
				// repairList by position, and skips positions that yield no RepairInfo.
				RepairInfo repairInfo = (RepairInfo) parent.getAdapter().getItem(position);
				if (repairInfo != null) {
					Intent intent = new Intent(RepairListActivity.this, RepairDetailActivity.class);
					intent.putExtra("id", repairInfo.getId());
					startActivity(intent);
				}

			}
		});

		statusAdapter = new ArrayAdapter<Item>(this, android.R.layout.simple_spinner_item, statusList);
		statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		statusSp.setAdapter(statusAdapter);
		statusSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Item item = (Item) parent.getAdapter().getItem(position);
				status = item.getValue();
				// A status change discards the current rows and refetches with the new filter from
				// its first row.
				start = 1;
				repairList.clear();
				adapter.notifyDataSetChanged();

				showProgress();
				getRepairList();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		repairMode = new RepairMode();
		repairMode.getStatusList(new ModelCallback<List<Item>>() {
			@Override
			public void onSuccess(List<Item> data) {
				// Position 0 is an item with an empty value; an empty status leaves statId out of
				// the request, so that choice lists rows without a status filter.
				RepairListActivity.this.statusList.add(new Item("全部", ""));
				RepairListActivity.this.statusList.addAll(data);
				RepairListActivity.this.statusAdapter.notifyDataSetChanged();

				// Counting starts at 1 to skip the prepended item. Example: values "0","1","2" put
				// "1" at spinner position 2, and selecting it runs onItemSelected, which loads the
				// first page. If no value is "1", nothing is selected here.
				int index = 1;
				for (Item item : data) {
					if ("1".equals(item.getValue())) {
						RepairListActivity.this.statusSp.setSelection(index, true);
						break;
					}
					index++;
				}
			}

			@Override
			public void onError(Throwable e) {
				// On failure only the unfiltered item is offered and no load is started here.
				RepairListActivity.this.statusList.add(new Item("全部", ""));
				RepairListActivity.this.statusAdapter.notifyDataSetChanged();
			}
		});
	}

	private void refresh() {
		start = 1;
		repairList.clear();
		adapter.notifyDataSetChanged();
		getRepairList();
	}

	private void loadMore() {
		// Example: with 20 rows held, start becomes 21; a short page moves start only by the rows
		// actually added.
		start = repairList.size() + 1;
		getRepairList();
	}

	private void getRepairList() {
		StringBuilder strBui = new StringBuilder();
		strBui.append("{");

		// Example body with status "1": {"statId":1,"start":1,"size":20}; with an empty status:
		// {"start":1,"size":20}.
		if (!TextUtils.isEmpty(status)) {
			strBui.append("\"statId\":").append(status).append(",");
		}

		strBui.append("\"start\":").append(start).append(",");
		strBui.append("\"size\":").append(size).append("}");

		// Taken before posting so each handler knows which request it answers. Example: loadMore
		// sends seq 4, then a refresh sends seq 5; the reply to 4 returns early and cannot append
		// rows into the cleared list.
		final int seq = ++requestSeq;
		HttpUtil.post("A025006", strBui.toString(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (seq != requestSeq) {
					return;
				}
				try {
					// Rows are added only when c is 200 and result exists; either way the list is
					// redrawn and both loading indicators stop below. A JSONException partway
					// keeps the rows added before it.
					if (response.getInt("c") == 200 && response.has("result")) {
						JSONArray result = response.getJSONArray("result");
						int length = result.length();
						for (int i = 0; i < length; i++) {
							JSONObject jsonObject = result.getJSONObject(i);
							RepairInfo repairInfo = new RepairInfo();
							repairInfo.setId(jsonObject.has("id") ? jsonObject.getString("id") : "");
							repairInfo.setReporter(jsonObject.has("xm") ? jsonObject.getString("xm") : "");
							repairInfo.setReportTime(jsonObject.has("tjsj") ? jsonObject.getString("tjsj") : "");
							repairInfo.setStatusName(jsonObject.has("ztmc") ? jsonObject.getString("ztmc") : "");

							RepairListActivity.this.repairList.add(repairInfo);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();

				hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Routes JSON-bodied failures to the string variant, so the stale-reply check and
				// cleanup sit in one place.
				onFailure(statusCode, headers, (String) null, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (seq != requestSeq) {
					return;
				}
				listView.onRefreshComplete();
				hideProgress();
			}
		});
	}

}
