/*
 * Lists the students of one class for a single statistic. onCreate reads bjmc as the title, plus
 * bjdm and flag, from the launching intent and maps flag to a transaction code. It then attaches
 * an adapter backed by studentList and calls getData. getData posts that transaction with bjdm,
 * rebuilds studentList from the reply and refreshes the count and the list. Tapping a row opens
 * NSStudentInfo for that student's ksh.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendenex.bitc.newstudent.ClasssStudentListAdapter;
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
 * 班级某项指标 学生列表
 *
 */
public class NSClassStudentListActivity extends BaseActivity {
	/**
	 * tx is derived from flag in onCreate and stays null for an unrecognised flag.
	 */
	private String bjdm, tx, flag;
	private TextView studentNum;
	private ListView listView;
	private List<StudentInfo> studentList;
	private ClasssStudentListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
		title = intent.getStringExtra("bjmc");
		bjdm  = intent.getStringExtra("bjdm");
		flag = intent.getStringExtra("flag");
		
		// NSClassStatActivity sends "zrs" or "ybd"; "jfrs" is also accepted.
		if ("zrs".equals(flag)) {
			tx = "A022007";
		} else if ("ybd".equals(flag)) {
			tx = "A022008";
		} else if ("jfrs".equals(flag)) {
			tx = "A022009";
		}
		
		setContentView(R.layout.activity_nsclass_student_list);
		
        super.onCreate(savedInstanceState);
        
        studentNum = (TextView) findViewById(R.id.nsclass_student_num);
        
        listView = (ListView) findViewById(R.id.nsclass_student_list);
        // The adapter is given this same list instance, so clearing or adding to it and then
        // calling notifyDataSetChanged updates what is shown.
        studentList = new ArrayList<StudentInfo>();
        adapter = new ClasssStudentListAdapter(this, studentList);
        listView.setAdapter(adapter);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row object comes from the adapter, so position indexes the adapter's items.
                StudentInfo info = (StudentInfo)parent.getAdapter().getItem(position);
                Intent intent = new Intent(NSClassStudentListActivity.this, NSStudentInfo.class);
                intent.putExtra("ksh", info.getKsh());
                startActivity(intent);
            }
        });
        
        getData();
	}
	
	private void getData() {
        String url = getResources().getString(R.string.requestUrl);
        RequestParams params = new RequestParams();
        params.put("tx", tx);
        params.put("params", "{\"bjdm\":\"" + bjdm + "\"}");
        
        // Cleared before sending, so the reply replaces the rows rather than being appended to
        // them.
        studentList.clear();
        
        showProgress();
        
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int code = response.getInt("c");
                    
                    if (code == 200 && response.has("result")) {
                        JSONArray results = response.getJSONArray("result");
                        int len = results.length();
                        JSONObject jObj;
                        StudentInfo info;
                        
                        for (int i = 0; i < len; i++) {
                            jObj = results.getJSONObject(i);
                            info = new StudentInfo();
                            
                            info.setKsh(jObj.has("ksh") ? jObj.getString("ksh") : "");
                            info.setName(jObj.has("xm") ? jObj.getString("xm") : "");
                            info.setPhotoUrl(jObj.has("zplj") ? jObj.getString("zplj") : "");
                            // Each run of spaces becomes a newline, so "138 139" is shown as two
                            // lines.
                            info.setTel((jObj.has("lxdh") ? jObj.getString("lxdh") : "").replaceAll(" +", "\n"));
                            
                            studentList.add(info);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                // The count is the number of rows parsed; if parsing stops partway, it counts only
                // the rows added before the exception.
                studentNum.setText("总人数（" + studentList.size() + "人）");
                adapter.notifyDataSetChanged();
                
                dismissProgress();
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dismissProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Text failures only dismiss the progress, and the count and list are left as they
                // were.
                dismissProgress();
            }
        });
	}
	
}
