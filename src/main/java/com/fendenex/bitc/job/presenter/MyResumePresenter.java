package com.fendenex.bitc.job.presenter;

import com.fendenex.bitc.job.model.ResumeInfo;
import com.fendenex.bitc.job.model.ResumeListener;
import com.fendenex.bitc.job.model.ResumeModel;
import com.fendenex.bitc.job.model.impl.ResumeModelImpl;
import com.fendenex.bitc.job.view.MyResume;

/**
 * 我的简历逻辑处理
 */
public class MyResumePresenter implements ResumeListener {
	
	private MyResume myResume;
	private ResumeModel resumeModel;
	
	/**
	 * 构造函数
	 * @param myResume
	 */
	public MyResumePresenter(MyResume myResume){
		this.myResume = myResume;
		resumeModel = new ResumeModelImpl();
	}	
	
	/**
	 * 获取个人简历信息
	 */
	public void getResume(){
		// Progress is hidden in onGetResumeSuccess, after the resume is shown, and when the request
		// ends.
		myResume.showProgress();
		resumeModel.getResume(this);
	}
	
	/**----------------------- ResumeListener回调--------------------------------*/
	@Override
	public void onGetResumeSuccess(ResumeInfo resume) {
		myResume.showResume(resume);
		myResume.hideProgress();
	}

	@Override
	public void httpRequestFinished() {
		// Also after a failed request or another code, which bring no resume.
		myResume.hideProgress();
	}
	
}
