package com.fendenex.bitc.job.presenter;

import com.fendenex.bitc.job.model.JobInfo;
import com.fendenex.bitc.job.model.JobListener;
import com.fendenex.bitc.job.model.JobModel;
import com.fendenex.bitc.job.model.impl.JobModelImpl;
import com.fendenex.bitc.job.view.JobView;

import org.json.JSONObject;

/**
 * 招聘逻辑交互处理
 */
public class JobPresenter implements JobListener {
	/**
	 * Requests go out through jobModel, and the results come back to this presenter as JobListener
	 * callbacks, which hand them on to jobView.
	 */
	private JobView jobView;
	private JobModel jobModel;
	private String jobId;
	
	public JobPresenter(JobView jobView){
		this.jobView = jobView;
		jobModel = new JobModelImpl();
	}
	
	/**
	 * 获取职位信息
	 * @param jobId
	 */
	public void getJob(String jobId){
		// Progress is shown before each request. The job's answer hides it; an action's answer
		// first reloads the job.
		this.jobId = jobId;
		jobView.showProgress();
		jobModel.getJob(jobId, this);
	}

	/**
	 * 投递简历
	 * @param jobId
	 * @param qyId
	 */
	public void sendResume(String jobId, String qyId){
		jobView.showProgress();
		jobModel.sendResume(jobId, qyId, this);
	}
	
	/**
	 * 申请职位
	 * @param jobId
	 * @param flowId
	 */
	public void applyJob(String jobId, String flowId){
		jobView.showProgress();
		jobModel.applyJob(jobId, flowId, this);
	}
	
	/** --------------------- JobListener回调-----------------------*/
	@Override
	public void onGetJobSuccess(JobInfo job) {
		// The job is shown before the progress indicator is hidden.
		jobView.showJob(job);
		jobView.hideProgress();
	}

	@Override
	public void onGetJobError(JSONObject errResult) {
		jobView.hideProgress();
	}

	@Override
	public void onSendResumeSuccess(String msg) {
		// A null or empty server message is replaced by the default success text, so the toast
		// never shows blank.
		if(msg == null || msg.length() == 0){
			msg = "简历发送成功!";
		}
		jobView.showToast(msg);
		// Once the answer is in, the job is fetched again so the button text and state follow the
		// new lcmc and px; the reload hides the progress.
		getJob(jobId);
	}

	@Override
	public void onApplyJobSuccess() {
		getJob(jobId);
	}

	@Override
	public void onApplyJobError() {
		getJob(jobId);
	}

}
