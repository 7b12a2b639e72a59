package com.fendenex.bitc.yingxin.model;

import com.fendenex.bitc.yingxin.model.impl.StudentInfo;

import java.io.File;

/**
 * Methods return nothing. Results arrive later through the listener given to the implementation.
 */
public interface StudentModel {

    /**
     * 获取学生的信息
     */
    void getStudentInfo();

    /**
     * 更新学生信息
     * @param studentInfo 学生信息
     */
    void updateStudentInfo(StudentInfo studentInfo);

    /**
     * 上传身份证照片
     * @param file 要上传的图片
     * @param param 上传参数
     */
    void uploadSfz(File file, String param);
}
