/*
 * Job model that talks to the server: each method hand-builds a JSON request body, posts it under
 * its own code, and maps the reply onto JobInfo objects or onto JobListener and ModelCallback
 * calls. Single-record replies go through JsonObjectResponseHandler, whose onOk runs only for code
 * 200 with a result, onError for any other code and onFailure for a failed request. The job list
 * uses JsonArrayResponseHandler, which folds every outcome that is not a list into one onError.
 */
package com.fendenex.bitc.job.model.impl;

import android.text.TextUtils;

import com.fendenex.bitc.base.ModelCallback;
import com.fendenex.bitc.http.JsonArrayResponseHandler;
import com.fendenex.bitc.http.JsonObjectResponseHandler;
import com.fendenex.bitc.job.model.JobInfo;
import com.fendenex.bitc.job.model.JobListener;
import com.fendenex.bitc.job.model.JobModel;
import com.fendenex.bitc.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobModelImpl implements JobModel {
    @Override
    public void getJob(String jobId, final JobListener jobListener) {

        // Builds {"zwid":"42"} for jobId 42; the id is inserted as it is, between quotes.
        StringBuilder strBui = new StringBuilder();
        strBui.append("{")
              .append("\"zwid\":")
              .append("\"").append(jobId).append("\"")
              .append("}");

        // A code-200 reply without a result key calls neither onOk nor onError, so the listener
        // then hears nothing.
        HttpUtil.post("A019002", strBui.toString(), new JsonObjectResponseHandler(){
            @Override
            public void onOk(Object object) {
                // Assumes the result is a JSON object; any other type throws ClassCastException
                // before the listener is called.
                JSONObject result = (JSONObject) object;
                JobInfo jobInfo = new JobInfo();
                try {
                    // Each field takes "" when its key is absent; if a read throws, the remaining
                    // setters are skipped and those fields stay null.
                    jobInfo.setZwmc(result.has("zwmc")? result.getString("zwmc") :"");
                    jobInfo.setZwyx(result.has("zwyx")? result.getString("zwyx") :"");
                    jobInfo.setZwid(result.has("zwid")? result.getString("zwid") :"");
                    jobInfo.setSyyq(result.has("syyq")? result.getString("syyq") :"");
                    jobInfo.setQymc(result.has("qymc")? result.getString("qymc") :"");
                    jobInfo.setZprs(result.has("zprs")? result.getString("zprs") :"");
                    jobInfo.setZwld(result.has("zwld")? result.getString("zwld") :"");
                    jobInfo.setGwzz(result.has("gwzz")? result.getString("gwzz") :"");
                    jobInfo.setZwlb(result.has("zwlb")? result.getString("zwlb") :"");
                    jobInfo.setGwxz(result.has("gzxz")? result.getString("gzxz") :"");
                    jobInfo.setPx(result.has("px")? result.getString("px") :"");
                    jobInfo.setGzdd(result.has("gzdd")? result.getString("gzdd") :"");
                    jobInfo.setQyid(result.has("qyid")? result.getString("qyid") :"");
                    jobInfo.setGsxz(result.has("gsxz")? result.getString("gsxz") :"");
                    jobInfo.setJgjj(result.has("jgjj")? result.getString("jgjj") :"");
                    jobInfo.setLcid(result.has("lcid")? result.getString("lcid") :"");
                    jobInfo.setLcmc(result.has("lcmc")? result.getString("lcmc") :"");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called whether or not parsing completed.
                jobListener.onGetJobSuccess(jobInfo);
            }

            @Override
            public void onError(JSONObject response) {
                // For a non-200 code the whole reply, code included, is passed on.
                jobListener.onGetJobError(response);
            }

            @Override
            public void onFailure(JSONObject errorResponse) {
                // errorResponse is null when the failed reply body was not JSON, so onGetJobError
                // must accept null.
                jobListener.onGetJobError(errorResponse);
            }
        });
    }

    @Override
    public void sendResume(String jobId, String qyId, final JobListener jobListener) {

        StringBuilder strBui = new StringBuilder();
        // Body is {"zwid":"<jobId>","qyid":"<qyId>"}, both as JSON strings.
        strBui.append("{")
              .append("\"zwid\":")
              .append("\"").append(jobId).append("\"").append(",")
              .append("\"qyid\":")
              .append("\"").append(qyId).append("\"")
              .append("}");

        HttpUtil.post("A019005", strBui.toString(), new JsonObjectResponseHandler(){
            @Override
            public void onOk(Object object) {
                JSONObject result = (JSONObject) object;
                String msg;
                try {
                    // A missing msg becomes ""; if the read throws, the exception message is sent
                    // instead and may be null.
                    if(result.has("msg")){
                        msg = result.getString("msg");
                    }else{
                        msg = "";
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    msg = e.getMessage();
                }
                jobListener.onSendResumeSuccess(msg);
            }

            @Override
            public void onError(JSONObject response) {
                // Both error paths here report through onApplyJobError, the same callback applyJob
                // uses, with no detail of the reply.
                jobListener.onApplyJobError();
            }

            @Override
            public void onFailure(JSONObject errorResponse) {
                jobListener.onApplyJobError();
            }
        });
    }

    @Override
    public void applyJob(String jobId, String flowId, final JobListener jobListener) {
        StringBuilder strBui = new StringBuilder();
        // Body is {"zwid":"<jobId>","lcid":"<flowId>"}.
        strBui.append("{")
              .append("\"zwid\":")
              .append("\"").append(jobId).append("\"").append(",")
              .append("\"lcid\":")
              .append("\"").append(flowId).append("\"")
              .append("}");

        // A non-200 code and a failed request go to onApplyJobError.
        HttpUtil.post("A019006", strBui.toString(), new JsonObjectResponseHandler(){
            @Override
            public void onOk(Object object) {
                // The reply's result is not read; only a code-200 reply carrying a result counts
                // as success.
                jobListener.onApplyJobSuccess();
            }

            @Override
            public void onError(JSONObject response) {
                jobListener.onApplyJobError();
            }

            @Override
            public void onFailure(JSONObject errorResponse) {
                jobListener.onApplyJobError();
            }
        });
    }

    @Override
    public void getInterestJobList(String qymc, int start, int size, final ModelCallback<List<JobInfo>> callback) {
        StringBuilder strBui = new StringBuilder();
        strBui.append("{");
        // qymc is sent only when non-empty; its trailing comma is safe because start always
        // follows.
        if(!TextUtils.isEmpty(qymc)){
            // user-typed search text, escaped so it stays a valid JSON string
            strBui.append("\"qymc\":")
                  .append(JSONObject.quote(qymc)).append(",");
        }
        // start and size go out as JSON strings: start 0, size 10 and no qymc give
        // {"start":"0","size":"10"}.
        strBui.append("\"start\":")
              .append("\"").append(start).append("\",")
              .append("\"size\":")
              .append("\"").append(size).append("\"")
              .append("}");

        HttpUtil.post("A019003", strBui.toString(), new JsonArrayResponseHandler(){

            @Override
            public void onOk(JSONArray result) {
                List<JobInfo> jobList = new ArrayList<JobInfo>();
                try {
                    int max = result.length();
                    // Only six fields are read per item; the rest of each JobInfo stays null.
                    for (int i = 0; i < max; i++) {
                        JSONObject jobJSON = result.getJSONObject(i);
                        JobInfo jobInfo = new JobInfo();
                        jobInfo.setQyid(jobJSON.has("qyid")?jobJSON.getString("qyid"):"");
                        jobInfo.setQymc(jobJSON.has("qymc")?jobJSON.getString("qymc"):"");
                        jobInfo.setZwid(jobJSON.has("zwid")?jobJSON.getString("zwid"):"");
                        jobInfo.setZwmc(jobJSON.has("zwmc")?jobJSON.getString("zwmc"):"");
                        jobInfo.setZwyx(jobJSON.has("zwyx")?jobJSON.getString("zwyx"):"");
                        jobInfo.setZprs(jobJSON.has("zprs")?jobJSON.getString("zprs"):"");
                        jobList.add(jobInfo);
                    }
                } catch (JSONException e) {
                    // On a bad element the loop stops and the items parsed so far are still
                    // delivered, for example two of five.
                    e.printStackTrace();
                }

                callback.onSuccess(jobList);
            }

            @Override
            public void onError() {
                // A failed request, a non-200 code, a reply without result or an unreadable code
                // all arrive here, and the callback always gets null.
                callback.onError(null);
            }
        });
    }

}
