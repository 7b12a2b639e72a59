/*
 * Loads a company's followed-job list through the job model in three modes: a first load with a
 * progress display, a silent refresh, and a silent next-page fetch. All three pass name, start and
 * size on unchanged and differ only in which view method receives the result.
 */
package com.fendenex.bitc.job.presenter;

import com.fendenex.bitc.base.ModelCallback;
import com.fendenex.bitc.job.model.JobInfo;
import com.fendenex.bitc.job.model.JobModel;
import com.fendenex.bitc.job.model.impl.JobModelImpl;
import com.fendenex.bitc.job.view.MyJobsView;

import java.util.List;

/**
 * 公司关注职位处理
 */
public class MyJobsPresenter {

	private MyJobsView interestJobView;
	
	private JobModel jobModel;
	
	public MyJobsPresenter(MyJobsView view){
		this.interestJobView = view;
		jobModel = new JobModelImpl();
	}
	
	/**
	 * Only this mode shows progress. Both callbacks hide it, and on error no list reaches the
	 * view.
	 */
	public void getJobList(String qymc, int start, int size){
		interestJobView.showProgress();
		jobModel.getInterestJobList(qymc, start, size, new ModelCallback<List<JobInfo>>() {
			
			@Override
			public void onSuccess(List<JobInfo> list) {
				interestJobView.showJobList(list);
				interestJobView.hideProgress();
			}
			
			@Override
			public void onError(Throwable t) {
				interestJobView.hideProgress();
			}
		});
	}
	
	public void refreshIntJob(String qymc, int start, int size){
		jobModel.getInterestJobList(qymc, start, size, new ModelCallback<List<JobInfo>>() {
			
			@Override
			public void onSuccess(List<JobInfo> list) {
				interestJobView.refreshJobList(list);
			}

			@Override
			public void onError(Throwable t) {
				// A failure hands null instead of a list, so the view's refresh handler is called
				// either way.
				interestJobView.refreshJobList(null);
			}
		});
	}
	
	public void getMoreJob(String qymc, int start, int size){
		jobModel.getInterestJobList(qymc, start, size, new ModelCallback<List<JobInfo>>() {
			
			@Override
			public void onSuccess(List<JobInfo> list) {
				interestJobView.showMoreJob(list);
			}

			@Override
			public void onError(Throwable t) {
				// As in refresh, a failure arrives as null rather than as an empty list.
				interestJobView.showMoreJob(null);
			}
		});
	}
	
}
