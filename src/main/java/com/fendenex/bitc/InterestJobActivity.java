/*
 * Shows the current user's job list in a pull-to-refresh list and opens JobActivity with the
 * tapped job's zwid. MyJobsPresenter does the loading and reports back through three MyJobsView
 * callbacks. showJobList handles the first load, refreshJobList replaces the rows after a
 * pull-down, and showMoreJob appends rows after a pull-up. The shared jobList is also the
 * adapter's backing list, so each callback mutates it in place and then notifies the adapter.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendenex.bitc.job.model.JobInfo;
import com.fendenex.bitc.job.presenter.MyJobsPresenter;
import com.fendenex.bitc.job.view.MyJobsView;
import com.fendenex.bitc.query.JobListAdapter;

import java.util.ArrayList;
import java.util.List;

public class InterestJobActivity extends BaseActivity implements MyJobsView {
	private JobListAdapter adapter;

	private PullToRefreshListView listView;

	List<JobInfo> jobList = new ArrayList<JobInfo>();
	private MyJobsPresenter presenter;
	/**
	 * Paging offset is 1-based: start is 1 for the first page, and for later pages it is the
	 * current row count plus one.
	 */
	private int start = 1;
	private int size = 20;
	/**
	 * Nothing here assigns qymc, so each presenter call receives null for it.
	 */
	private String qymc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title and layout are set before the base onCreate runs.
		title = "我的就业";
		setContentView(R.layout.activity_interest_job);
		super.onCreate(savedInstanceState);

		adapter = new JobListAdapter(this, jobList);
		listView = (PullToRefreshListView) findViewById(R.id.interest_job_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JobInfo jobInfo = (JobInfo) ((Adapter) parent.getAdapter()).getItem(position);
				Intent intent = new Intent(InterestJobActivity.this, JobActivity.class);
				intent.putExtra("jobId", jobInfo.getZwid());
				startActivity(intent);
			}
		});

		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down always asks again from the first row.
				start = 1;
				presenter.refreshIntJob(qymc, start, size);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with 20 rows loaded, start becomes 21 and the next request asks for
				// rows 21 to 40.
				start = jobList.size() + 1;
				presenter.getMoreJob(qymc, start, size);
			}
		});

		findViewById(R.id.my_job).setSelected(true);
		presenter = new MyJobsPresenter(this);
		presenter.getJobList(qymc, start, size);
	}

	@Override
	public void showJobList(List<JobInfo> jobList) {
		// Clearing then adding into the same list keeps the adapter bound to it; replacing the
		// field would disconnect the adapter.
		this.jobList.clear();
		this.jobList.addAll(jobList);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void refreshJobList(List<JobInfo> jobList) {
		this.jobList.clear();
		// A null result leaves the list empty after a refresh.
		if(jobList != null)
			this.jobList.addAll(jobList);
		listView.onRefreshComplete();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void showMoreJob(List<JobInfo> jobList) {
		// A null result keeps the rows already loaded and still ends the pull animation.
		if(jobList != null)
			this.jobList.addAll(jobList);
		listView.onRefreshComplete();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Marks the tapped tab, finishes this screen and starts the one matching the tab id.
	 */
	public void btnClick(View view) {
		view.setSelected(true);
		findViewById(R.id.my_job).setSelected(false);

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
