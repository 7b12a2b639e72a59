/*
 * Fetches a resume by posting A019004 and copying ten reply fields into a ResumeInfo for the
 * listener. Its finished override forwards the handler's end-of-request hook to
 * httpRequestFinished, which the handler calls after onOk on a successful reply.
 */
package com.fendenex.bitc.job.model.impl;

import com.fendenex.bitc.http.JsonObjectResponseHandler;
import com.fendenex.bitc.job.model.ResumeInfo;
import com.fendenex.bitc.job.model.ResumeListener;
import com.fendenex.bitc.job.model.ResumeModel;
import com.fendenex.bitc.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeModelImpl implements ResumeModel {
    @Override
    public void getResume(final ResumeListener resumeListener) {
        // No request body is given. A non-200 code or a failed request gets no resume; every
        // answer ends in httpRequestFinished.
        HttpUtil.post("A019004", new JsonObjectResponseHandler(){
            @Override
            public void onOk(Object object) {
                // Assumes a JSON object result; another type throws ClassCastException before any
                // listener call.
                JSONObject result = (JSONObject) object;
                ResumeInfo resumeInfo = new ResumeInfo();
                try {
                    // Absent keys become ""; if a read throws, the remaining setters are skipped
                    // and the partly filled object is still passed on.
                    resumeInfo.setXh(result.has("xh")?result.getString("xh"):"");
                    resumeInfo.setSfzh(result.has("sfzh")?result.getString("sfzh"):"");
                    resumeInfo.setLxdh(result.has("lxdh")?result.getString("lxdh"):"");
                    resumeInfo.setDzxx(result.has("dzxx")?result.getString("dzxx"):"");
                    resumeInfo.setXm(result.has("xm")?result.getString("xm"):"");
                    resumeInfo.setBjdm(result.has("bjdm")?result.getString("bjdm"):"");
                    resumeInfo.setQqh(result.has("qqh")?result.getString("qqh"):"");
                    resumeInfo.setCsrq(result.has("csrq")?result.getString("csrq"):"");
                    resumeInfo.setSjh(result.has("sjh")?result.getString("sjh"):"");
                    resumeInfo.setZymc(result.has("zymc")?result.getString("zymc"):"");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                resumeListener.onGetResumeSuccess(resumeInfo);
            }

            // Runs from the end of the handler's onSuccess and both of its onFailure overloads.
            @Override
            public void finished() {
                resumeListener.httpRequestFinished();
            }
        });
    }
}
