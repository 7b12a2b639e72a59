/*
 * Shows statistics for one class at a time and lets the user step through the classes returned by
 * the server. onCreate binds the nine value views and the two arrow buttons, then calls
 * getClassList. getClassList posts transaction A015007, fills classArr, and has getData load the
 * class at classIndex. getData posts A022006 with that class's value as bjdm and writes the reply
 * into the views. nextClass and preClass move classIndex, clear the views with init and reload,
 * while the row handlers open student lists for the current class and pass along its text and
 * value.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NSClassStatActivity extends BaseActivity {
    /**
     * Each view shows one field of the A022006 result; qrbl, lxtz, yqbd and lxbs read the keys
     * prefixed with "gt".
     */
    private TextView bjmc, zrs, ybd, wbd, wgt, qrbl, lxtz, yqbd, lxbs;
    /**
     * Row i holds [0] the display text from "text" and [1] the code from "value", which is sent as
     * bjdm; stays null until the class list has loaded.
     */
    private String[][] classArr;
    /**
     * Index of the class shown; nextClass and preClass keep it within 0 to classArr.length - 1.
     */
    private int classIndex = 0;

    private ImageButton pre, next;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        title = "迎新";
        setContentView(R.layout.activity_nsclass_stat);
        
        super.onCreate(savedInstanceState);
        
        bjmc = (TextView) findViewById(R.id.ns_class_stat_bjmc);
        zrs = (TextView) findViewById(R.id.ns_class_stat_zrs);
        ybd = (TextView) findViewById(R.id.ns_class_stat_ybd);
        wbd = (TextView) findViewById(R.id.ns_class_stat_wbd);
        wgt = (TextView) findViewById(R.id.ns_class_stat_wgt);
        qrbl = (TextView) findViewById(R.id.ns_class_stat_qrbl);
        lxtz = (TextView) findViewById(R.id.ns_class_stat_lxtz);
        yqbd = (TextView) findViewById(R.id.ns_class_stat_yqbd);
        lxbs = (TextView) findViewById(R.id.ns_class_stat_lxbs);
        
        pre = (ImageButton) findViewById(R.id.nsclass_stat_pre);
        next = (ImageButton) findViewById(R.id.nsclass_stat_next);
        
        // getClassList is the only place classArr is filled.
        getClassList();
    }
    
    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, when classArr is still null, so getData sends
        // nothing; later resumes, such as returning from a student list, reload the current class.
        getData();
        
        super.onResume();
    }
    
    /**
     * 获取班级列表
     */
    private void getClassList() {
        String url = getString(R.string.requestUrl);
        RequestParams params = new RequestParams();
        params.put("tx", "A015007");
        
        showProgress("数据加载中，请稍后...");
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int code = response.getInt("c");
                    
                    // The reply must have "c" equal to 200 and a "result" array; otherwise only
                    // the progress is dismissed and classArr keeps its old value.
                    if (code == 200 && response.has("result")) {
                        JSONArray results = response.getJSONArray("result");
                        int classNum = results.length();
                        
                        if (classNum > 0) {
                            classArr = new String[classNum][2];
                            JSONObject jsonObject;
                            
                            for (int i = 0; i < classArr.length; i++) {
                                jsonObject = results.getJSONObject(i);
                                
                                classArr[i][0] = jsonObject.getString("text");
                                classArr[i][1] = jsonObject.getString("value");
                            }
                            
                            // The progress shown for the class list is not dismissed here;
                            // getData's handlers dismiss it.
                            getData();
                        } else {
                            dismissProgress();
                        }
                    } else {
                        dismissProgress();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgress();
                }
                
                // Runs after every successful reply, including empty, rejected or unparsable ones.
                // Because getData's request is asynchronous, this clears the views before its
                // reply fills them, and it sets the arrows for the loaded list.
                init();// 初始化界面元素、按钮状态等
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dismissProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Plain-text failures are routed to the JSON failure handler, so the progress is
                // dismissed in one place.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }
    
    /**
     * 获取数据
     */
    private void getData() {
        // Until the class list loads, this guard makes getData a no-op.
        if (classArr != null && classArr.length > 0) {
            String url = getString(R.string.requestUrl);
            RequestParams params = new RequestParams();
            params.put("tx", "A022006");
            // The JSON parameter is built by concatenation, with the class code placed between the
            // quotes as it stands.
            params.put("params", "{\"bjdm\":\"" + classArr[classIndex][1] + "\"}");
            
            showProgress();
            HttpUtil.post(url, params, new JsonHttpResponseHandler() {
    
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        int code = response.getInt("c");
    
                        if (code == 200 && response.has("result")) {
                            JSONObject jsonObject = response.getJSONObject("result");
                            // A key missing from the result shows as an empty string.
                            bjmc.setText(jsonObject.has("bjmc") ? jsonObject.getString("bjmc") : "");
                            zrs.setText(jsonObject.has("zrs") ? jsonObject.getString("zrs") : "");
                            ybd.setText(jsonObject.has("ybd") ? jsonObject.getString("ybd") : "");
                            wbd.setText(jsonObject.has("wbd") ? jsonObject.getString("wbd") : "");
                            wgt.setText(jsonObject.has("wgt") ? jsonObject.getString("wgt") : "");
                            qrbl.setText(jsonObject.has("gtqrbl") ? jsonObject.getString("gtqrbl") : "");
                            lxtz.setText(jsonObject.has("gtlxtz") ? jsonObject.getString("gtlxtz") : "");
                            yqbd.setText(jsonObject.has("gtyqbd") ? jsonObject.getString("gtyqbd") : "");
                            lxbs.setText(jsonObject.has("gtlxbs") ? jsonObject.getString("gtlxbs") : "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached whether or not the code was 200 and even after a parse error, so the
                    // progress never stays up after a reply.
                    dismissProgress();
                }
    
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    dismissProgress();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }
            });
        }
    }
    
    /**
     * 初始化界面元素、按钮状态等
     */
    private void init() {
        bjmc.setText("");
        zrs.setText("");
        ybd.setText("");
        wbd.setText("");
        wgt.setText("");
        qrbl.setText("");
        lxtz.setText("");
        yqbd.setText("");
        lxbs.setText("");
        
        // Example with 3 classes: at index 0, pre is GONE and next is VISIBLE; at index 2, only
        // pre is shown. With a single class, both are GONE.
        pre.setVisibility(classArr != null && classArr.length > 0 && classIndex > 0 ? View.VISIBLE : View.GONE);
        next.setVisibility(classArr != null && classArr.length > 0 && classIndex < classArr.length - 1 ? View.VISIBLE : View.GONE);
    }
    
    /**
     * 加载下一班
     * @param view
     */
    public void nextClass(View view) {
        // At the last class the index stays put, but the views are still cleared and reloaded.
        if (classIndex < classArr.length - 1) {
            classIndex++;
        }
        
        // Clearing before the request keeps the previous class's numbers from showing while the
        // new ones load, and init also updates the arrows for the new index.
        init();
        getData();
    }
    
    /**
     * 加载上一班
     * @param view
     */
    public void preClass(View view) {
        if (classIndex > 0) {
            classIndex--;
        }
        
        init();
        getData();
    }
    
    /**
     * 获取学生列表
     * @param view
     */
    public void getStudentList(View view) {
        // Only the two row ids are handled; clicks from any other view do nothing.
        switch(view.getId()) {
        case R.id.ns_class_stat_zrs_rl:
        case R.id.ns_class_stat_ybd_rl:
            Intent intent = null;
            
            if (R.id.ns_class_stat_zrs_rl == view.getId()) {
                intent = new Intent(this, NSClassStudentListActivity.class);
                // The flag tells NSClassStudentListActivity which transaction to request.
                intent.putExtra("flag", "zrs");
            } else if (R.id.ns_class_stat_ybd_rl == view.getId()) {
                intent = new Intent(this, NSClassStudentListActivity.class);
                intent.putExtra("flag", "ybd");
            }
            
            // If the class list has not loaded, no list is opened.
            if (intent != null && classArr != null) {
                intent.putExtra("bjmc", classArr[classIndex][0]);
                intent.putExtra("bjdm", classArr[classIndex][1]);
                startActivity(intent);
            }
            break;
        }
    }
    
    /**
     * 获取未报到学生列表
     * @param view
     */
    public void getWbdStudentList(View view) {
        int id = view.getId();
        String wjfzt = null;
        
        // Maps the clicked row to a wjfzt code from "1" to "5"; for an unlisted id, wjfzt stays
        // null and the activity is still started with it.
        switch (id) {
        case R.id.ns_class_stat_wgt_rl:// 未沟通
            wjfzt = "1";
            break;
        case R.id.ns_class_stat_qrbl_rl:// 确认不来
            wjfzt = "2";
            break;
        case R.id.ns_class_stat_lxtz_rl:// 来校途中
            wjfzt = "3";
            break;
        case R.id.ns_class_stat_yqbd_rl:// 延期报到
            wjfzt = "4";
            break;
        case R.id.ns_class_stat_lxbs_rl:// 联系不上
            wjfzt = "5";
            break;
        }
        
        // The check comes after the switch, so a click before the class list loads does nothing.
        if (classArr == null) {
            return;
        }
        
        Intent intent = new Intent(this, NSClassWjfListActivity.class);
        intent.putExtra("wjfzt", wjfzt);
        intent.putExtra("bjmc", classArr[classIndex][0]);
        intent.putExtra("bjdm", classArr[classIndex][1]);
        startActivity(intent);
    }
}
