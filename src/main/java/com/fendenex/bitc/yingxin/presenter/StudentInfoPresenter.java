/*
 * Mediates between a StudentView and a StudentModelImpl that calls back through
 * StudentInfoListener. Each public request first shows progress and then asks the model, and the
 * callbacks pass results to the view and hide progress. Uploads use a separate progress display
 * keyed by type, and a finished upload reports its type and path back.
 */
package com.fendenex.bitc.yingxin.presenter;

import com.fendenex.bitc.yingxin.model.StudentModel;
import com.fendenex.bitc.yingxin.model.impl.StudentInfo;
import com.fendenex.bitc.yingxin.model.impl.StudentModelImpl;
import com.fendenex.bitc.yingxin.view.StudentView;

import java.io.File;

public class StudentInfoPresenter implements StudentInfoListener {
    private StudentView studentView;
    private StudentModel studentModel;

    public StudentInfoPresenter(StudentView studentView){
        this.studentView = studentView;
        studentModel = new StudentModelImpl(this);
    }

    public void getStudentInfo(){
        studentView.showProgress();
        studentModel.getStudentInfo();
    }

    public void updateStudentInfo(StudentInfo studentInfo){
        studentView.showProgress();
        studentModel.updateStudentInfo(studentInfo);
    }

    /**
     * type goes to both the upload progress display and the model, and the callback's first
     * argument reaches setSfzlj as the type.
     */
    public void uploadSfz(File file,String type){
        studentView.showUploadProgress(type);
        studentModel.uploadSfz(file,type);
    }

    @Override
    public void onGetStudentInfo(StudentInfo studentInfo) {
        studentView.setStudentInfo(studentInfo);
        studentView.dismissProgress();
    }

    @Override
    public void onUpdateStudentInfo() {
        studentView.dismissProgress();
        studentView.showMsg("个人信息提交成功！");
    }

    @Override
    public void httpRequestFinished() {
        // Also after a failed request or another code, which give no info and no confirmation.
        studentView.dismissProgress();
    }

    @Override
    public void onUploadImg(String type,String path) {
        studentView.setSfzlj(type,path);
    }
}
