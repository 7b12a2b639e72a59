/*
 * Callbacks through which JobModelImpl reports job detail, resume sending and job application
 * results.
 */
package com.fendenex.bitc.job.model;

import org.json.JSONObject;

public interface JobListener {
    void onGetJobSuccess(JobInfo jobInfo);

    void onGetJobError(JSONObject response);

    void onSendResumeSuccess(String msg);

    void onApplyJobSuccess();

    void onApplyJobError();
}
