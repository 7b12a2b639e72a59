/*
 * Lists repair reports fetched page by page from the server in a pull-to-refresh list, and opens a
 * detail screen for a tapped row. getRepairList posts the current start and size, appends each
 * returned row to repairInfoList and then notifies the adapter. Pulling down calls refresh, which
 * clears the rows and restarts at 1. Pulling up calls loadMore, which continues after the rows
 * already held. Every success and failure handler ends the pull animation and hides the progress
 * indicator.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendenex.bitc.newstudent.Item;
import com.fendenex.bitc.repair.RepairInfo;
import com.fendenex.bitc.repair.ReportRepairListAdapter;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportRepairListActivity extends BaseActivity {
	
	/**
	 * Backing rows for the list: rows are added or cleared here, and the adapter is notified
	 * afterwards.
	 */
	private List<RepairInfo> repairInfoList;
	private List<Item> statusList;
	
	private ReportRepairListAdapter adapter;
	private PullToRefreshListView listView;
	/**
	 * 1-based offset sent as "start". refresh resets it to 1, and loadMore sets it to the row
	 * after the last one held.
	 */
	private int start = 1;
	/**
	 * Page length sent with every request; loadMore takes the next start from the rows held, not
	 * from this value.
	 */
	private int size = 20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "移动报修";
		
		setContentView(R.layout.activity_report_repair_list);
		
		super.onCreate(savedInstanceState);
		
		listView = (PullToRefreshListView) findViewById(R.id.report_repair_list);
		repairInfoList = new ArrayList<RepairInfo>();
		adapter = new ReportRepairListAdapter(this, repairInfoList);
		listView.setAdapter(adapter);
		// BOTH enables pull-down and pull-up, which the listener below maps to refresh and
		// loadMore.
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
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				RepairInfo info = (RepairInfo) parent.getAdapter().getItem(position);
				// The null check skips any position whose item is null, so no detail screen opens
				// without a row behind it.
				if(info != null) {
					Intent inten = new Intent(ReportRepairListActivity.this, ReportRepairDetailActivity.class);
					inten.putExtra("id", info.getId());
					startActivity(inten);
				}
			}
		});
		
		// The first page loads right away; the progress indicator stays until a handler in
		// getRepairList hides it.
		showProgress();
		getRepairList();
	}
	
	private void refresh() {
		start = 1;
		// Clearing before the request keeps old pages from being duplicated when the new first
		// page is appended, and leaves the list empty until it arrives.
		repairInfoList.clear();
		adapter.notifyDataSetChanged();
		getRepairList();
	}
	
	private void loadMore() {
		// After one page of 20 rows, start becomes 21.
		start = repairInfoList.size() + 1;
		getRepairList();
	}
	
	public void newReportRepair(View view) {
		Intent intent = new Intent(this, ReportRepairActivity.class);
		startActivity(intent);
	}
	
	// A025003 我的报修历史记录
	private void getRepairList() {
		// tx=A025003&params={"start":1,"size":20}
		StringBuilder strBui = new StringBuilder();
		// The params JSON is built by hand; start and size are ints, so nothing needs quoting.
		// With start 21 the text is {"start":21,"size":20}.
		strBui.append("{")
		.append("\"start\":").append(start).append(",")
		.append("\"size\":").append(size).append("}");
		
		HttpUtil.post("A025003", strBui.toString(), new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (response.getInt("c") == 200) {
						if (response.has("result")) {
							JSONArray jsonArray = response.getJSONArray("result");
							int len = jsonArray.length();
							for (int i=0; i<len; i++) {
								JSONObject json = jsonArray.getJSONObject(i);
								RepairInfo info = new RepairInfo();
								// Each field falls back to an empty string, or 0 for statId, when
								// its key is missing, so one incomplete row does not stop the
								// page.
								info.setReportTime(json.has("tjsj") ? json.getString("tjsj") : "");	//报修日期
								info.setId(json.has("id") ? json.getString("id") : "");	//任务id
								info.setStatusId(json.has("statId") ? json.getInt("statId") : 0);	//任务状态id
								info.setStatusName(json.has("wszt") ? json.getString("wszt") : "");		//任务状态名称
								info.setTypeName1(json.has("yjmc") ? json.getString("yjmc") : "");	//一级问题名称
								info.setTypeName2(json.has("ejmc") ? json.getString("ejmc") : "");	//二级问题名称
								
								// Rows are only appended: refresh has already cleared the list,
								// and loadMore keeps the earlier pages.
								repairInfoList.add(info);
							}
						}
					}
				} catch (JSONException e) {
					// A parse error ends the loop; rows added before it stay in the list.
					e.printStackTrace();
				}
				// Runs after a parse error too, so the pull state and the progress are still
				// cleared.
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				listView.onRefreshComplete();
				hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				listView.onRefreshComplete();
				hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				listView.onRefreshComplete();
				hideProgress();
			}
		});
	}
}
