/*
 * Lists job entries in a PullToRefreshListView, loaded by a single request for up to 100 rows made
 * in onCreate. queryJob posts start and size with the "A019003" code. Its callback rebuilds the
 * shared jobList from the "result" array and then tells the adapter to redraw. No refresh listener
 * is set here, so the list loads once each time the screen is created.
 */
package com.fendenex.bitc;

import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendenex.bitc.job.model.JobInfo;
import com.fendenex.bitc.query.JobListAdapter;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJobActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private JobListAdapter adapter;
    /**
     * Shared with the adapter; the queryJob callback empties and refills it in place.
     */
    List<JobInfo> jobList = new ArrayList<JobInfo>();
    int start = 1;
    /**
     * One page of up to 100 rows; start is never advanced in this class.
     */
    int size = 100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.title = "我的关注";
        setContentView(R.layout.activity_my_job);
        super.onCreate(savedInstanceState);
        adapter = new JobListAdapter(this, jobList);
        listView = (PullToRefreshListView) findViewById(R.id.job_list);
        listView.setAdapter(adapter);
        queryJob();
    }
    
    private void queryJob() {
        String reqUrl = getResources().getString(R.string.requestUrl);
        RequestParams rp = new RequestParams();
        rp.put("tx", "A019003");
        rp.put("params", 
                new StringBuilder("{")
                .append("\"start\":").append(start).append(",")
                .append("\"size\":").append(size)
                .append("}"));
        HttpUtil.post(reqUrl, rp, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Cleared before the status check, so a reply whose c is not 200 leaves the list
                // empty rather than showing the previous rows.
                jobList.clear();
                try {
                    if (response.getInt("c") == 200) {
                        if (response.has("result")) {
                            JSONArray array = response.getJSONArray("result");
                            int size = array.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject object = array.getJSONObject(i);
                                JobInfo jobInfo = new JobInfo();
                                // Absent keys are stored as empty strings rather than failing the
                                // parse.
                                jobInfo.setQyid(object.has("qyid")? object.getString("qyid"): "");
                                jobInfo.setQymc(object.has("qymc")? object.getString("qymc"): "");
                                jobInfo.setZwid(object.has("zwid")? object.getString("zwid"): "");
                                jobInfo.setZwmc(object.has("zwmc")? object.getString("zwmc"): "");
                                jobInfo.setZwyx(object.has("zwyx")? object.getString("zwyx"): "");
                                jobInfo.setZprs(object.has("zprs")? object.getString("zprs"): "");
                                jobList.add(jobInfo);
                            }
                        }
                    } 
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also runs after a JSONException, showing whatever rows were added before the bad
                // entry.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
