/*
 * Welcome home screen: it posts one request, keeps each returned report's name and URL in reports,
 * and adds a row per report. A row click reaches showReport, which finds the URL by the row's text
 * and opens it in LoadAppFromURLActivity, while showStatistic opens the campus screen.
 */
package com.fendenex.bitc.yingxin.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.activity.LoadAppFromURLActivity;
import com.fendenex.bitc.BaseActivity;
import com.fendenex.bitc.R;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollegeActivity extends BaseActivity{
    /**
     * [name, url] pairs in server order; null until a valid reply arrives.
     */
    private String[][] reports;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title and layout are set before super.onCreate, so both are in place when the inherited
        // onCreate runs.
        title = "迎新";
        setContentView(R.layout.activity_greet_college);
        super.onCreate(savedInstanceState);

        //加载各种统计数据
        getData();
    }

    private void getData(){
        String url = getResources().getString(R.string.requestUrl);
        RequestParams params = new RequestParams();
        params.put("tx","A021003");
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Rows appear only when c is 200 and result exists; a missing field throws
                    // JSONException, which is just printed.
                    if(response.getInt("c") == 200 && response.has("result")){
                        JSONObject result = response.getJSONObject("result");
                        if(result.has("items")){
                            JSONArray items = result.getJSONArray("items");
                            // One row per item, so three items give a 3x2 array.
                            reports = new String[items.length()][2];
                            for(int i=0,len=items.length();i<len;i++){
                                JSONObject jsonObject = items.getJSONObject(i);
                                reports[i][0] = jsonObject.getString("name");
                                reports[i][1] = jsonObject.getString("url");
                            }
                            addReport();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void addReport(){
        LinearLayout ll = (LinearLayout)findViewById(R.id.greet_college);
        for(int i=0,len=reports.length;i<len;i++) {
            String[] item = reports[i];
            // The label is the row's first child, and showReport reads it back from there.
            RelativeLayout rl = (RelativeLayout) getLayoutInflater().inflate(R.layout.greet_college_line_1, null);
            ((TextView) rl.getChildAt(0)).setText(item[0]);
            ll.addView(rl);
            // Separators go only between rows: with three reports, they follow rows 0 and 1.
            if(i < len-1){
                LinearLayout rl2 = (LinearLayout) getLayoutInflater().inflate(R.layout.greet_college_line_2, null);
                ll.addView(rl2);
            }
        }
    }

    /**
     * Matching is by visible name, so duplicate names resolve to the first URL, and an unmatched
     * name opens nothing.
     */
    public void showReport(View view){
        RelativeLayout rl = (RelativeLayout)view;
        String reportName = ((TextView)rl.getChildAt(0)).getText().toString();
        String reportUrl = null;
        for(String[] item : reports){
            if(reportName.equals(item[0])){
                reportUrl = item[1];
                break;
            }
        }
        if(reportUrl != null){
            Intent intent = new Intent();
            intent.putExtra("url",reportUrl);
            intent.putExtra("title",reportName);
            intent.setClass(this, LoadAppFromURLActivity.class);
            startActivity(intent);
        }
    }

    public void showStatistic(View view){
        int viewId = view.getId();
        Intent intent = null;
        // Only the campus entry has a target; other ids leave intent null and nothing starts.
        switch(viewId){
            case R.id.ns_college_campus:
                intent = new Intent(this,CollegeCompusActivity.class);
                break;
        }
        if(intent != null) {
            startActivity(intent);
        }
    }
}
