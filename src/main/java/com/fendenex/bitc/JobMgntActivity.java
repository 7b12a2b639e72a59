/*
 * Lists all job postings in a pull-to-refresh list, fetching pages of 20 rows straight from the
 * server, and opens JobActivity with the tapped job's zwid. Pull-down calls refresh, which resets
 * start and empties the list. Pull-up calls loadMore, which sets start past the loaded rows. Both
 * end in queryJob, which posts a request and, on success, clears or appends to jobList before
 * notifying the adapter.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendenex.bitc.job.model.JobInfo;
import com.fendenex.bitc.query.JobListAdapter;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobMgntActivity extends BaseActivity {
	private SearchView searchView;
	private JobListAdapter adapter;

	private PullToRefreshListView listView;

	List<JobInfo> jobList = new ArrayList<JobInfo>();
	/**
	 * start is a 1-based row offset and size the page length sent to the server.
	 */
	int start = 1;
	int size = 20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "我的就业";
		setContentView(R.layout.activity_job_mgnt);
		super.onCreate(savedInstanceState);

		adapter = new JobListAdapter(this, jobList);

		listView = (PullToRefreshListView) findViewById(R.id.job_list);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JobInfo jobInfo = (JobInfo) ((Adapter) parent.getAdapter()).getItem(position);
				Intent intent = new Intent(JobMgntActivity.this, JobActivity.class);
				intent.putExtra("jobId", jobInfo.getZwid());
				startActivity(intent);
			}
		});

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

		init();
		
		// The progress dialog opened here is closed by dismissProgress in both the success and
		// failure callbacks of queryJob.
		showProgress();
		queryJob();
	}
	
	private void init() {
		findViewById(R.id.all_job).setSelected(true);
	}

	/**刷新查询结果*/
	private void refresh() {
		start = 1;
		// The rows are cleared and shown empty at once, before the new first page arrives.
		jobList.clear();
		adapter.notifyDataSetChanged();
		queryJob();
	}

	
	private void loadMore() {
		// Example: 40 loaded rows give start = 41.
		start = jobList.size() + 1;
		queryJob();
	}

	/**查询招聘信息并列表*/
	private void queryJob() {
		String url = getResources().getString(R.string.requestUrl);
		RequestParams params = new RequestParams();
		// tx picks the server operation; params carries the paging values as a JSON text.
		params.put("tx", "A019001");
		
		// For start 21 and size 20 this builds {"start":21,"size":20}.
		StringBuilder paramsBuilder = new StringBuilder("{");
		paramsBuilder.append("\"start\":").append(start).append(",");
		paramsBuilder.append("\"size\":").append(size);
		paramsBuilder.append("}");
		params.put("params", paramsBuilder);
		// start is copied here because a later pull can change the field before this request's
		// response arrives.
		final int from = start;
		
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// A code other than 200, or a missing result array, leaves the rows unchanged,
					// and the code below still ends the refresh and closes the dialog.
					if (response.getInt("c") == 200) {
						if (response.has("result")) {
							JSONArray result = response.getJSONArray("result");
							// The first page replaces the rows, also when it was asked twice.
							if (from == 1) {
								jobList.clear();
							}
							
							int max = result.length();
							for (int i = 0; i < max; i++) {
								JSONObject jobJSON = result.getJSONObject(i);
								JobInfo jobInfo = new JobInfo();
								// Any missing key is stored as an empty string rather than null.
								jobInfo.setQyid(jobJSON.has("qyid") ? jobJSON.getString("qyid") : "");
								jobInfo.setQymc(jobJSON.has("qymc") ? jobJSON.getString("qymc") : "");
								jobInfo.setZwid(jobJSON.has("zwid") ? jobJSON.getString("zwid") : "");
								jobInfo.setZwmc(jobJSON.has("zwmc") ? jobJSON.getString("zwmc") : "");
								jobInfo.setZwyx(jobJSON.has("zwyx") ? jobJSON.getString("zwyx") : "");
								jobInfo.setZprs(jobJSON.has("zprs") ? jobJSON.getString("zprs") : "");
								jobList.add(jobInfo);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// This runs on every success, including after a JSONException, so the pull
				// indicator and progress dialog never stay open.
				listView.onRefreshComplete();
				adapter.notifyDataSetChanged();
				
				dismissProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, 
					String responseString, Throwable throwable) {
				listView.onRefreshComplete();
				dismissProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// A failure with a JSON body is handled the same as a plain-text failure.
				onFailure(statusCode, headers, (String) null, throwable);
			}
		});
	}

	/**按钮切换*/
	public void btnClick(View view) {
		// Marks the tapped tab, finishes this screen and starts the one matching the tab id.
		view.setSelected(true);
		findViewById(R.id.all_job).setSelected(false);

		int viewId = view.getId();
		Intent intent = null;
		switch (viewId) {
			case R.id.all_job:
				intent = new Intent(this, JobMgntActivity.class);
				break;
			case R.id.my_job:
				intent = new Intent(this, InterestJobActivity.class);
				break;
			case R.id.my_resume:
				intent = new Intent(this, MyResumeActivity.class);
				break;
		}
		finish();
		startActivity(intent);
	}
}
