/*
 * Callbacks a student model uses to return fetched info, confirm an update or image upload, and
 * signal request end.
 */
package com.fendenex.bitc.yingxin.presenter;

import com.fendenex.bitc.yingxin.model.impl.StudentInfo;

public interface StudentInfoListener {
    void onGetStudentInfo(StudentInfo studentInfo);
    void onUpdateStudentInfo();
    void httpRequestFinished();
    void onUploadImg(String url, String path);
}
