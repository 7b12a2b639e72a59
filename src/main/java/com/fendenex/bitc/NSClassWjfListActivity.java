/*
 * Lists the students of one class who are in a given wjfzt state. onCreate reads wjfzt, bjmc and
 * bjdm from the intent and maps codes "1" to "5" to a label. That label serves both as the heading
 * and as each student's wdxzt. getData posts A022010 with wjfzt as wdxztbm plus bjdm, rebuilds
 * studentList and shows the label with the count. Tapping a row opens NSStudentInfo for the
 * student's ksh, and any activity result triggers a reload.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendenex.bitc.newstudent.ClassWjfListAdapter;
import com.fendenex.bitc.newstudent.StudentInfo;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级 待报到学生列表页
 */
public class NSClassWjfListActivity extends BaseActivity {
    /**
     * wjfztmc is the label derived from wjfzt; bjmc becomes the screen title.
     */
    private String wjfzt, bjdm, wjfztmc, bjmc;
    private TextView wjfNum;
    private ListView listView;
    private List<StudentInfo> studentList;
    private ClassWjfListAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        wjfzt = intent.getStringExtra("wjfzt");
        bjmc = intent.getStringExtra("bjmc");
        bjdm  = intent.getStringExtra("bjdm");
        
        // Codes match those sent by NSClassStatActivity.getWbdStudentList; any other value leaves
        // wjfztmc null.
        if ("1".equals(wjfzt)) {
            wjfztmc = "未沟通学生";
        } else if ("2".equals(wjfzt)) {
            wjfztmc = "确认不来学生";
        } else if ("3".equals(wjfzt)) {
            wjfztmc = "来校途中学生";
        } else if ("4".equals(wjfzt)) {
            wjfztmc = "延期报到学生";
        } else if ("5".equals(wjfzt)) {
            wjfztmc = "联系不上学生";
        }
        
        title = bjmc;
        setContentView(R.layout.activity_nsclass_wjf_list);
        
        super.onCreate(savedInstanceState);
        
        studentList = new ArrayList<StudentInfo>();
        adapter = new ClassWjfListAdapter(this, studentList);
        
        listView = (ListView) findViewById(R.id.nsclass_wjf_list);
        listView.setAdapter(adapter);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StudentInfo info = (StudentInfo)parent.getAdapter().getItem(position);
                
                Intent intent = new Intent(NSClassWjfListActivity.this, NSStudentInfo.class);
                intent.putExtra("ksh", info.getKsh());
                startActivity(intent);
            }
        });
        
        wjfNum = (TextView)findViewById(R.id.nsclass_wjf_num);
        // The heading shows only the label until getData's reply appends the count.
        wjfNum.setText(wjfztmc);
        
        getData();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads on any returned result, whatever the request or result code.
        getData();
    }
    
    private void getData() {
        String url = getResources().getString(R.string.requestUrl);
        RequestParams params = new RequestParams();
        params.put("tx", "A022010");
        // The state code travels under the key wdxztbm, alongside bjdm, in a JSON string built by
        // concatenation.
        params.put("params", "{\"wdxztbm\": \"" + wjfzt + "\", \"bjdm\":\"" + bjdm + "\"}");
        
        showProgress();
        
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int code = response.getInt("c");
                    // Cleared only after "c" is read, so a reply without "c" throws first and
                    // leaves the old rows in place.
                    studentList.clear();
                    
                    if (code == 200 && response.has("result")) {
                        JSONArray results = response.getJSONArray("result");
                        JSONObject jsonObject;
                        int len = results.length();
                        StudentInfo student;
                        
                        for (int i = 0; i < len; i++) {
                            jsonObject = results.getJSONObject(i);
                            student = new StudentInfo();
                            // Unlike the other fields, a missing ksh becomes null, and that null
                            // is what a row click passes to NSStudentInfo.
                            student.setKsh(jsonObject.has("ksh") ? jsonObject.getString("ksh") : null);
                            student.setPhotoUrl(jsonObject.has("zplj") ? jsonObject.getString("zplj") : "");
                            student.setName(jsonObject.has("xm") ? jsonObject.getString("xm") : "");
                            student.setTel(jsonObject.has("lxdh") ? jsonObject.getString("lxdh") : "");
                            // Every row gets the same label, taken from the requested state rather
                            // than from the reply.
                            student.setWdxzt(wjfztmc);
                            student.setYqbdsj(jsonObject.has("yqbdsj") ? jsonObject.getString("yqbdsj") : "");
                            studentList.add(student);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                // With four rows, for example, this shows the label followed by "（4人）".
                wjfNum.setText(wjfztmc + "（" + studentList.size() + "人）");
                adapter.notifyDataSetChanged();
                
                dismissProgress();
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dismissProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissProgress();
            }
        });
    }
    
    public void updateYjdxsj(String ksh, String datetime) {
        getResources().getString(R.string.requestUrl);
        RequestParams params = new RequestParams();
        params.put("tx", "");
        params.put("", "");
    }
    
}
