package com.fendenex.bitc.job.view;

import com.fendenex.bitc.base.View;
import com.fendenex.bitc.job.model.ResumeInfo;

/**
 * 简历界面接口
 */
public interface MyResume extends View {
	/**
	 * 显示获取到的简历
	 * @param info
	 */
	void showResume(ResumeInfo info);
}
