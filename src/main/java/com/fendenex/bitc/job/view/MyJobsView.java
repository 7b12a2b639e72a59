/*
 * Receives followed-job lists for the first load, for a refresh and for the next page.
 */
package com.fendenex.bitc.job.view;

import com.fendenex.bitc.base.View;
import com.fendenex.bitc.job.model.JobInfo;

import java.util.List;

/**
 * 公司关注职位界面接口
 *
 */
public interface MyJobsView extends View {
	/**
	 * 刷新显示关注列表
	 * @param list
	 */
	void refreshJobList(List<JobInfo> list);
	
	/**
	 * 显示请求到的关注列表
	 * @param list
	 */
	void showJobList(List<JobInfo> list);
	
	/**
	 * Receives the next page, or null when that fetch fails.
	 */
	void showMoreJob(List<JobInfo> list);
}
