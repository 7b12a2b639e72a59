/*
 * Shows one job's details, looked up by the jobId extra that the job lists put in the Intent.
 * JobPresenter loads the job and calls showJob, which fills the text views, sets the title to the
 * company name, and sets up the action button from the job's lcmc, lcid and px values. jobAction
 * either sends a resume or applies for the job, depending on whether an lcid is present.
 */
package com.fendenex.bitc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendenex.bitc.job.model.JobInfo;
import com.fendenex.bitc.job.presenter.JobPresenter;
import com.fendenex.bitc.job.view.JobView;

public class JobActivity extends BaseActivity implements JobView {
	private String jobId;
	private JobPresenter jobPresenter;
	private JobInfo jobInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_job);
		
		super.onCreate(savedInstanceState);
		jobId = getIntent().getStringExtra("jobId");

		// With no jobId, neither the presenter nor jobInfo is ever set, so jobAction does nothing.
		if(!TextUtils.isEmpty(jobId)) {
			jobPresenter = new JobPresenter(this);
			jobPresenter.getJob(jobId);
		}
	}
	
	@Override
	public void showJob(JobInfo jobInfo) {
		this.jobInfo = jobInfo;
		// The company name becomes the screen title; setTitle is called again because the title
		// changes after onCreate.
		title = jobInfo.getQymc();
		setTitle();
		
		TextView tvZwmc = (TextView) findViewById(R.id.job_zwmc);
		TextView tvGsxz = (TextView) findViewById(R.id.job_gsxz);
		TextView tvSyyq = (TextView) findViewById(R.id.job_syyq);
		TextView tvZwld = (TextView) findViewById(R.id.job_zwld);
		TextView tvZwlb = (TextView) findViewById(R.id.job_zwlb);
		TextView tvZprs = (TextView) findViewById(R.id.job_zprs);
		TextView tvZwxs = (TextView) findViewById(R.id.job_zwxs);
		TextView tvGzxz = (TextView) findViewById(R.id.job_gzxz);
		TextView tvGzdd = (TextView) findViewById(R.id.job_gzdd);
		TextView tvGwzz = (TextView) findViewById(R.id.job_gwzz);
		TextView tvGsjs = (TextView) findViewById(R.id.job_gsjs);
		
		tvZwmc.setText(jobInfo.getZwmc());
		tvGsxz.setText(jobInfo.getGsxz());
		tvSyyq.setText(jobInfo.getSyyq());
		tvZwld.setText(jobInfo.getZwld());
		tvZwlb.setText(jobInfo.getZwlb());
		tvZprs.setText(jobInfo.getZprs());
		tvZwxs.setText(jobInfo.getZwyx());
		tvGzxz.setText(jobInfo.getGwxz());
		tvGzdd.setText(jobInfo.getGzdd());
		tvGwzz.setText(jobInfo.getGwzz());
		tvGsjs.setText(jobInfo.getJgjj());
		
		jobInfo.getLcid();
		String px = jobInfo.getPx();
		
		Button btnAction = (Button) findViewById(R.id.job_action);
		btnAction.setText(jobInfo.getLcmc());
		btnAction.setVisibility(View.VISIBLE);
		
		// A px of "-1" turns the button black and stops it taking clicks; any other value leaves
		// it clickable.
		if("-1".equals(px)) {
			btnAction.setBackgroundColor(getResources().getColor(R.color.black));
			btnAction.setClickable(false);
		} else {
			btnAction.setClickable(true);
		}
	}
	
	@Override
	public void hideProgress() {
		dismissProgress();
	}

	/**
	 * With jobInfo still null, before showJob has run, a tap does nothing. An empty or null lcid
	 * sends a resume using zwid and qyid; otherwise it applies using this screen's jobId and the
	 * lcid.
	 */
	public void jobAction(View view) {
		if(jobInfo != null) {
			String lcid = jobInfo.getLcid();
			if(lcid == null || lcid.length() == 0) {
				jobPresenter.sendResume(jobInfo.getZwid(), jobInfo.getQyid());
			} else {
				jobPresenter.applyJob(jobId, jobInfo.getLcid());
			}
		}
	}
}
