/*
 * Lists one department's per-major counts for the yxdm and ztdm passed in the launching Intent,
 * with ztmc used as the header label. onCreate reads the extras, attaches an empty majorList to
 * the ListView through the adapter, and calls getData. getData posts tx A022015 with yxdm and ztdm
 * sent under the key wdxztbm. Each result element becomes a MajorInfo whose rs is also summed into
 * wdbrs. The header and list refresh once the loop ends.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.fendenex.bitc.newstudent.DepartmentWbdListAdapter;
import com.fendenex.bitc.newstudent.MajorInfo;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NSDepartmentWbdActivity extends BaseActivity {

	private ListView listView;

	private DepartmentWbdListAdapter adapter;

	private List<MajorInfo> majorList;

	private String ztmc;

	/**
	 * Sum of rs over all results. It starts at 0 and is never reset.
	 */
	private int wdbrs;

	private String yxdm;

	private String ztdm;
	
	private TextView wbdTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		yxdm = intent.getStringExtra("yxdm");
		ztdm = intent.getStringExtra("ztdm");
		ztmc = intent.getStringExtra("ztmc");
		setContentView(R.layout.activity_nsdepartment_wbd);
		super.onCreate(savedInstanceState);
		// onSuccess fills this same list and then notifies the adapter built from it.
		majorList = new ArrayList<MajorInfo>();
		adapter = new DepartmentWbdListAdapter(this, majorList);
		listView = (ListView) findViewById(R.id.ns_department_wbd_list);
		listView.setAdapter(adapter);
		wbdTv = (TextView) findViewById(R.id.ns_dept_wbd_num);
		getData();
	}

	private void getData() {
		String url = getResources().getString(R.string.requestUrl);
		RequestParams params = new RequestParams();
		params.put("tx", "A022015");
		// values are quoted and escaped so they cannot break out of the JSON string
		params.put("params", "{\"yxdm\":" + JSONObject.quote(String.valueOf(yxdm)) + ",\"wdxztbm\":" + JSONObject.quote(String.valueOf(ztdm)) + "}");
		showProgress("数据加载中，请稍后...");
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					if (response.getInt("c") == 200) {
						if (response.has("result")) {
							JSONArray result = response.getJSONArray("result");
							for (int i = 0, len = result.length(); i < len; i ++) {
								JSONObject jsonObject = result.getJSONObject(i);
								MajorInfo majorInfo = new MajorInfo();
								majorInfo.setZymc(jsonObject.has("zymc") ? jsonObject.getString("zymc") : "");
								majorInfo.setWbd(jsonObject.has("rs") ? jsonObject.getInt("rs") : 0);
								majorList.add(majorInfo);
								// A missing rs counts as 0 for both the row and the sum, so rs
								// values 2 and 4 give wdbrs 6.
								wdbrs += jsonObject.has("rs") ? jsonObject.getInt("rs") : 0;
							}
						} 
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs even after a JSONException, showing the total reached so far, for
				// example ztmc（6）.
				wbdTv.setText(ztmc + "（" + String.valueOf(wdbrs) + "）");
				adapter.notifyDataSetChanged();
				dismissProgress();
			}
			// Failure leaves the header unset and the list empty, and only hides the progress
			// message.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, JSONObject response) {
				dismissProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				dismissProgress();
			}
		});
		
	}
 
}
