/*
 * Lists volunteer service activities grouped by term in an expandable list. onCreate hands empty
 * group and child lists to a VoluntaryListAdapter, then query posts one request with start 1 and
 * size 1000. On a 200 reply it appends a term label and a matching list of activity maps for each
 * result entry and notifies the adapter. Group i's children sit at childList index i, so both
 * lists have to grow together. After parsing, every group is expanded and the progress dialog is
 * closed.
 */
package com.fendenex.bitc;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.fendenex.bitc.query.VoluntaryListAdapter;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoluntaryActivity extends BaseActivity {

    private ExpandableListView listView;
    private List<String> groupList = new ArrayList<String>();
    private List<List<Map<String, String>>> childList = new ArrayList<List<Map<String,String>>>();
    private VoluntaryListAdapter adapter;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        title = "志愿服务";
        setContentView(R.layout.activity_voluntary);
        super.onCreate(savedInstanceState);

        listView = (ExpandableListView)findViewById(R.id.voluntary_list);
        adapter = new VoluntaryListAdapter(this, groupList, childList);
        listView.setAdapter(adapter);
        // Removes the default expand arrow; groups are opened by code after loading instead.
        listView.setGroupIndicator(null);
        query();
    }

    private void query(){
        String url = getResources().getString(R.string.requestUrl);
        RequestParams params = new RequestParams();
        params.put("tx", "A009001");
        // Only this one page is requested; the code never asks for a second one.
        params.put("params", "{\"start\":1,\"size\":1000}");
        progress = new ProgressDialog(this);
        progress.setTitle("");
        progress.setMessage("请稍后...");
        progress.setCancelable(true);
        progress.show();

        HttpUtil.post(url, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int c = response.getInt("c");
                    if(c == 200){
                        JSONArray result = response.getJSONArray("result");
                        JSONObject jsonObject;
                        for(int i=0,length=result.length();i<length;i++){
                            jsonObject = result.getJSONObject(i);
                            // The label joins xn and xq with fixed text: xn "A" and xq "2" give
                            // "A年第2学期".
                            groupList.add(jsonObject.getString("xn")+"年第"+jsonObject.getString("xq")+"学期");
                            JSONArray jsonArray = jsonObject.getJSONArray("hdList");
                            List<Map<String, String>> lm = new ArrayList<Map<String, String>>();
                            Map<String, String> map;
                            for(int j=0,size=jsonArray.length();j<size;j++){
                                // jsonObject is reused for each child entry; the outer loop
                                // reassigns it on its next pass, and the group's own values have
                                // already been read by then.
                                jsonObject = jsonArray.getJSONObject(j);
                                map = new HashMap<String, String>();
                                // Each activity becomes a map with the key times taken from sc and
                                // the key content taken from zyfwzt.
                                map.put("times", jsonObject.getString("sc"));
                                map.put("content", jsonObject.getString("zyfwzt"));
                                lm.add(map);
                            }
                            childList.add(lm);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, expanding whatever groups were added. While every
                // group is still collapsed, getCount equals the group count, and the bound is
                // fixed before the loop, so each index from 0 to n-1 is expanded once.
                int groupCount = listView.getCount();
                for(int i=0;i<groupCount;i++){
                    listView.expandGroup(i);
                }
                progress.dismiss();
            }

            // Both failure overloads only close the dialog, and the list stays empty.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progress.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                progress.dismiss();
            }
        });
    }
}
