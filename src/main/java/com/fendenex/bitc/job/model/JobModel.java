/*
 * Job operations: fetch one job, send a resume, apply with a flow id, and page through jobs
 * filtered by qymc.
 */
package com.fendenex.bitc.job.model;

import com.fendenex.bitc.base.ModelCallback;

import java.util.List;

public interface JobModel {
    void getJob(String jobId,JobListener jobListener);

    void sendResume(String jobId, String qyId, JobListener jobListener);

    void applyJob(String jobId, String flowId, JobListener jobListener);

    void getInterestJobList(String qymc, int start, int size, ModelCallback<List<JobInfo>> callback);
}
