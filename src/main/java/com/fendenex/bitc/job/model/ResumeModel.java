/*
 * Contract for fetching a resume, answered through a ResumeListener.
 */
package com.fendenex.bitc.job.model;

public interface ResumeModel {
    void getResume(ResumeListener resumeListener);
}
