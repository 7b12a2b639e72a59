/*
 * Loads, saves and uploads data for the signed-in student over HttpUtil and reports results to a
 * StudentInfoListener. getStudentInfo posts A022001 and maps the reply with json2Student.
 * updateStudentInfo builds the reverse JSON, tags each education entry with the user id from
 * AppContext and posts A022002. uploadSfz sends a multipart request to a URL from string resources
 * and reports a path or null through onUploadImg, tagged with the caller's type. Each of the two
 * JSON transactions reports completion through httpRequestFinished; the upload sends no such
 * signal.
 */
package com.fendenex.bitc.yingxin.model.impl;

import com.fendenex.bitc.AppContext;
import com.fendenex.bitc.R;
import com.fendenex.bitc.http.JsonObjectResponseHandler;
import com.fendenex.bitc.user.UserInfo;
import com.fendenex.bitc.util.HttpUtil;
import com.fendenex.bitc.yingxin.model.StudentModel;
import com.fendenex.bitc.yingxin.presenter.StudentInfoListener;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentModelImpl implements StudentModel {

    /**
     * Target of every callback from the three operations; set only in the constructor.
     */
    private StudentInfoListener listener;

    public StudentModelImpl(StudentInfoListener listener) {
        this.listener = listener;
    }

    /**
     * 获取学生信息
     */
    @Override
    public void getStudentInfo() {
        // Posted with no body; the reply object is handed to json2Student.
        HttpUtil.post("A022001", new JsonObjectResponseHandler() {
            @Override
            public void onOk(Object result) {
                // json2Student catches its own JSON errors and returns the partly filled object,
                // so the listener may receive fields left null and zszt at its default of 1.
                StudentInfo studentInfo = json2Student((JSONObject) result);
                listener.onGetStudentInfo(studentInfo);
            }

            @Override
            public void onError(JSONObject response) {
                // Adds nothing of its own and defers to the base handler's error handling.
                super.onError(response);
            }

            @Override
            public void finished() {
                listener.httpRequestFinished();
            }
        });

    }

    /**
     * 更新学生信息
     *
     * @param studentInfo 学生信息
     */
    @Override
    public void updateStudentInfo(StudentInfo studentInfo) {
        try {
            JSONObject jsonObject = new JSONObject();

            // JSONObject.put with a null value removes the key, so fields never set are left out
            // of the request instead of being sent as null.
            jsonObject.put("jtdz", studentInfo.getJtdz());
            jsonObject.put("lxdh", studentInfo.getLxdh());
            jsonObject.put("bnbxjzrq", studentInfo.getBnbxjzrq());
            jsonObject.put("fqxm", studentInfo.getFqxm());
            jsonObject.put("fqgzdw", studentInfo.getFqgzdw());
            jsonObject.put("fqlxdh", studentInfo.getFqlxdh());
            jsonObject.put("mqxm", studentInfo.getMqxm());
            jsonObject.put("mqgzdw", studentInfo.getMqgzdw());
            jsonObject.put("mqlxdh", studentInfo.getMqlxdh());
            jsonObject.put("sfzzpzmlj", studentInfo.getSfzzpzmlj());
            jsonObject.put("sfzzpfmlj", studentInfo.getSfzzpfmlj());
            // zszt goes out under zxzt, the same key json2Student reads it from.
            jsonObject.put("zxzt", studentInfo.getZszt());
            jsonObject.put("techang", studentInfo.getTechang());
            jsonObject.put("kaoqu", studentInfo.getKaoqu());
            jsonObject.put("hukoudi", studentInfo.getHukoudi());
            jsonObject.put("hubie", studentInfo.getHubie());
            jsonObject.put("shentixx", studentInfo.getShentixx());
            jsonObject.put("cengyongming", studentInfo.getCym());
            jsonObject.put("biyexuexiao", studentInfo.getByxx());

            List<StudentInfo.EducationExp> eduList = studentInfo.getEduList();
            // The user info is dereferenced without a check, so a user must be set in AppContext
            // before this is called.
            UserInfo userInfo = AppContext.getInstance().getUserInfo();
            String xh = userInfo.getUserId();

            JSONObject eduObject;
            JSONArray eduArr = new JSONArray();
            // Each entry carries the same xh. For example two entries give an array of two objects
            // with the same xh, while a null or empty list still sends xsjlList as an empty array.
            if(eduList!=null && eduList.size()>0) {
                for (StudentInfo.EducationExp educationExp : eduList) {
                    eduObject = new JSONObject();
                    eduObject.put("xh", xh);
                    eduObject.put("starttime", educationExp.getStartDate());
                    eduObject.put("endtime", educationExp.getEndDate());
                    eduObject.put("xuexiaomc", educationExp.getSchooleName());
                    eduObject.put("xuexididian", educationExp.getAddress());

                    eduArr.put(eduObject);
                }
            }
            jsonObject.put("xsjlList", eduArr);

            // Only success is confirmed; every reply and failure ends in finished().
            HttpUtil.post("A022002", jsonObject.toString(), new JsonObjectResponseHandler() {
                @Override
                public void onOk(Object result) {
                    listener.onUpdateStudentInfo();
                }

                @Override
                public void finished() {
                    listener.httpRequestFinished();
                }
            });

        } catch (JSONException e) {
            // A JSON error here happens before the post, so nothing is sent and the listener gets
            // neither onUpdateStudentInfo nor httpRequestFinished.
            e.printStackTrace();
        }
    }

    private StudentInfo json2Student(JSONObject jsonObject) {
        // The object is created before any parsing, so the method never returns null; fields after
        // a failing key stay at their Java defaults.
        StudentInfo studentInfo = null;
        try {
            studentInfo = new StudentInfo();

            studentInfo.setKsh(jsonObject.has("ksh") ? jsonObject.getString("ksh") : "");  //考生号
            studentInfo.setXm(jsonObject.has("xm") ? jsonObject.getString("xm") : "");   //姓名
            studentInfo.setLxdh(jsonObject.has("lxdh") ? jsonObject.getString("lxdh") : "");  //联系电话
            studentInfo.setFqxm(jsonObject.has("fqxm") ? jsonObject.getString("fqxm") : "");   //父亲姓名
            studentInfo.setMqxm(jsonObject.has("mqxm") ? jsonObject.getString("mqxm") : "");    //母亲姓名
            studentInfo.setSfzzpfmlj(jsonObject.has("sfzzpfmlj") ? jsonObject.getString("sfzzpfmlj") : "");    //身份证反面路径
            studentInfo.setSfzzpzmlj(jsonObject.has("sfzzpzmlj") ? jsonObject.getString("sfzzpzmlj") : "");    //身份证正面路径
            studentInfo.setFqlxdh(jsonObject.has("fqlxdh") ? jsonObject.getString("fqlxdh") : "");    //父亲联系电话
            studentInfo.setMqlxdh(jsonObject.has("mqlxdh") ? jsonObject.getString("mqlxdh") : "");   //母亲联系电话
            studentInfo.setBnbxjzrq(jsonObject.has("bnbxjzrq") ? jsonObject.getString("bnbxjzrq") : "");
            studentInfo.setJtdz(jsonObject.has("jtdz") ? jsonObject.getString("jtdz") : "");    //家庭地址
            studentInfo.setFqgzdw(jsonObject.has("fqgzdw") ? jsonObject.getString("fqgzdw") : "");  //父亲工作单位
            studentInfo.setMqgzdw(jsonObject.has("mqgzdw") ? jsonObject.getString("mqgzdw") : "");   //母亲工作单位
            studentInfo.setZplj(jsonObject.has("zplj") ? jsonObject.getString("zplj") : "");  //照片路径

            studentInfo.setZszt(jsonObject.has("zxzt") ? jsonObject.getInt("zxzt") : 1);
            studentInfo.setTechang(jsonObject.has("techang") ? jsonObject.getString("techang") : "");   //特长
            studentInfo.setKaoqu(jsonObject.has("kaoqu") ? jsonObject.getString("kaoqu") : "");   //考区
            studentInfo.setHukoudi(jsonObject.has("hukoudi") ? jsonObject.getString("hukoudi") : "");    //户口地
            studentInfo.setHubie(jsonObject.has("hubie") ? jsonObject.getString("hubie") : "");   //户别
            studentInfo.setShentixx(jsonObject.has("shentixx") ? jsonObject.getString("shentixx") : "");  //身体信息
            studentInfo.setCym(jsonObject.has("cengyongming") ? jsonObject.getString("cengyongming") : "");   //曾用名
            studentInfo.setByxx(jsonObject.has("biyexuexiao") ? jsonObject.getString("biyexuexiao") : "");   //毕业学校

            if (jsonObject.has("xsjlList")) {
                // eduList is assigned only after the loop completes, so one malformed entry
                // discards the whole education list while the scalar fields read earlier are kept.
                JSONArray jsonArray = jsonObject.getJSONArray("xsjlList");
                List<StudentInfo.EducationExp> eduList = new ArrayList<>();
                StudentInfo.EducationExp educationExp;
                JSONObject jlObject;
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    jlObject = jsonArray.getJSONObject(i);

                    educationExp = new StudentInfo.EducationExp();
                    educationExp.setSchooleName(jlObject.has("xuexiaomc") ? jlObject.getString("xuexiaomc") : "");
                    educationExp.setAddress(jlObject.has("xuexididian") ? jlObject.getString("xuexididian") : "");
                    educationExp.setStartDate(jlObject.has("starttime") ? jlObject.getString("starttime") : "");
                    educationExp.setEndDate(jlObject.has("endtime") ? jlObject.getString("endtime") : "");
                    eduList.add(educationExp);
                }
                studentInfo.setEduList(eduList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return studentInfo;
    }

    @Override
    public void uploadSfz(File file, final String type) {
        try {
            // Unlike the other calls, this post targets a full URL from string resources and sends
            // multipart RequestParams.
            String url = AppContext.getInstance().getApplicationContext().getResources().getString(R.string.uploadUrl);
            RequestParams params = new RequestParams();
            params.put("uploadType", "sfz");
            // The caller's type goes into this small JSON text and is passed back in every
            // onUploadImg call from this request.
            params.put("params", "{\"type\":\"" + type + "\"}");
            // RequestParams.put with a File throws FileNotFoundException when the file is absent;
            // the catch then skips the request and the listener is never called.
            params.put("files", file);

            // The existence check only logs; it runs after put has already accepted the file, and
            // the request is sent either way.
            if (file.exists()) {
                System.out.println("------------------------file exists");
            } else {
                System.out.println("------------------------file not exists");
            }

            HttpUtil.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // A success reply whose body is not JSON is still reported with a null path.
                    System.out.println("--------------- responseString " + responseString);
                    listener.onUploadImg(type, null);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        // getInt throws when c is missing, which leads to the catch and a null
                        // path.
                        int code = response.getInt("c");
                        System.out.println("--------- code: " + code);
                        // The listener gets the path when c is 200 and a result object is
                        // present. Any other reply, and a failed upload, gives it a null path.
                        if (code == 200 && response.has("result")) {
                            JSONObject result = response.getJSONObject("result");
                            // getString throws when result lacks path, so a reply like
                            // {"c":200,"result":{}} also ends in the catch with a null path, while
                            // {"c":200,"result":{"path":"p"}} reports p.
                            String path = result.getString("path");

                            listener.onUploadImg(type, path);
                        } else {
                            listener.onUploadImg(type, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onUploadImg(type, null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                      JSONObject errorResponse) {
                    // Both failure overloads, for JSON and for plain-text error bodies, report a
                    // null path the same way.
                    System.out.println("--------------------- onFailure");
                    listener.onUploadImg(type, null);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    System.out.println("---------------onFailure responseString " + responseString);
                    listener.onUploadImg(type, null);
                }
            });

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

}
