package com.fendenex.bitc.job.model;

public interface ResumeListener {
    /**
     * Called only for a code-200 reply with a result. Missing keys arrive as "".
     */
    void onGetResumeSuccess(ResumeInfo resumeInfo);

    /**
     * Called when the request ends, whatever its answer, after onGetResumeSuccess if that came.
     */
    void httpRequestFinished();
}
