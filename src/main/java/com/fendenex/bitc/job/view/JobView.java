package com.fendenex.bitc.job.view;

import com.fendenex.bitc.base.View;
import com.fendenex.bitc.job.model.JobInfo;

/**
 * 招聘界面接口
 *
 */
public interface JobView extends View {
	/**
	 * 显示职位详情
	 * @param info
	 */
	void showJob(JobInfo info);
}
