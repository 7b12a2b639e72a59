/*
 * Callbacks a presenter uses to show student info, upload progress, messages and a stored file's
 * name and path.
 */
package com.fendenex.bitc.yingxin.view;

import com.fendenex.bitc.base.BaseView;
import com.fendenex.bitc.yingxin.model.impl.StudentInfo;

public interface StudentView extends BaseView{

    void setStudentInfo(StudentInfo studentInfo);

    void showUploadProgress(String progress);

    void setSfzlj(String file, String path);

    void showMsg(String msg);
}
