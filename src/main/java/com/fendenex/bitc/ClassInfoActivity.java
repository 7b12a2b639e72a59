/*
 * Fetches the user's class placement with one POST (tx A018005) to the configured request URL when
 * the screen opens, and copies six fields of the response's result object into the six text views.
 * A missing field shows as empty text. A non-200 code or an absent result leaves the views as laid
 * out, and a JSON error is only printed.
 */
package com.fendenex.bitc;

import android.os.Bundle;
import android.widget.TextView;

import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassInfoActivity extends BaseActivity {

	private TextView campusTv;// 校区
	private TextView deptTv;// 院系
	private TextView majorTv;// 专业
	private TextView classNameTv;// 班级
	private TextView headTeacherTv;// 班主任
	private TextView teacherIdTv;// 班主任工号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "分班信息";
		setContentView(R.layout.activity_class_info);
		super.onCreate(savedInstanceState);
		
		campusTv = (TextView)findViewById(R.id.class_info_campus);
		deptTv = (TextView)findViewById(R.id.class_info_dept);
		majorTv = (TextView)findViewById(R.id.class_info_major);
		classNameTv = (TextView)findViewById(R.id.class_info_class_name);
		headTeacherTv = (TextView)findViewById(R.id.class_info_head_teacher);
		teacherIdTv = (TextView)findViewById(R.id.class_info_teacher_id);
		
		// The six views must be looked up before this call, because the response handler writes
		// straight into them.
		queryData();
	}
	
	private void queryData(){
		String url = getResources().getString(R.string.requestUrl);
		RequestParams params = new RequestParams();
		params.put("tx", "A018005");

		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// getInt throws JSONException when c is absent, so no field is updated and
					// control goes to the catch.
					int code = response.getInt("c");
					if (code == 200 && response.has("result")) {
						JSONObject itemObj = response.getJSONObject("result");

						// has() guards each key, so a result object missing xqmc clears that view
						// instead of throwing.
						campusTv.setText(itemObj.has("xqmc") ? itemObj.getString("xqmc") : "");
						deptTv.setText(itemObj.has("yxmc") ? itemObj.getString("yxmc") : "");
						majorTv.setText(itemObj.has("zymc") ? itemObj.getString("zymc") : "");
						classNameTv.setText(itemObj.has("bjmc") ? itemObj.getString("bjmc") : "");
						headTeacherTv.setText(itemObj.has("bzrxm") ? itemObj.getString("bzrxm") : "");
						teacherIdTv.setText(itemObj.has("bzrzgh") ? itemObj.getString("bzrzgh") : "");
						
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
}
