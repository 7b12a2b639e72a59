/*
 * Lists one department's per-major counts for the yxdm and hjmc passed in the launching Intent.
 * onCreate reads the extras, attaches an empty majorList to the ListView through the adapter, and
 * calls getData. getData posts tx A022016 with yxdm and hjmc as a JSON string. Each result element
 * becomes a MajorInfo, and its ybl values are summed into ybdrs. The header and adapter are then
 * refreshed before the progress message closes.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.fendenex.bitc.newstudent.DepartmentBdListAdapter;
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

public class NSDepartmentBdActivity extends BaseActivity {

	private ListView listView;

	private DepartmentBdListAdapter adapter;

	private List<MajorInfo> majorList;

	private String hjmc;

	private String yxdm;

	private TextView ybdrsTv;

	/**
	 * Running total of ybl over the results. It starts at 0 and is only added to, never reset.
	 */
	private int ybdrs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		yxdm = intent.getStringExtra("yxdm");
		hjmc = intent.getStringExtra("hjmc");
		setContentView(R.layout.activity_ns_department_bd);
		super.onCreate(savedInstanceState);
		// onSuccess adds to this same list and then calls notifyDataSetChanged on the adapter
		// built from it.
		majorList = new ArrayList<MajorInfo>();
		adapter = new DepartmentBdListAdapter(this, majorList);
		listView = (ListView) findViewById(R.id.ns_department_bd_list);
		listView.setAdapter(adapter);
		ybdrsTv = (TextView) findViewById(R.id.ns_dept_bd_num);
		getData();
	}

	private void getData() {
		String url = getResources().getString(R.string.requestUrl);
		RequestParams params = new RequestParams();
		params.put("tx", "A022016");
		// values are quoted and escaped so they cannot break out of the JSON string
		params.put("params", "{\"yxdm\":" + JSONObject.quote(String.valueOf(yxdm)) + ",\"hjmc\":" + JSONObject.quote(String.valueOf(hjmc)) + "}");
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
								majorInfo.setYbd(jsonObject.has("ybl") ? jsonObject.getInt("ybl") : 0);
								majorList.add(majorInfo);
								// A missing ybl counts as 0 for both the row and the total, so
								// elements with ybl 3, none and 5 give ybdrs 8.
								ybdrs += jsonObject.has("ybl") ? jsonObject.getInt("ybl") : 0;
							}
						} 
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after the try, so after a JSONException the header shows the partial
				// total. A null hjmc prints as null, for example null（8）.
				ybdrsTv.setText(hjmc + "（" + ybdrs + "）");
				adapter.notifyDataSetChanged();
				dismissProgress();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, JSONObject response) {
				// On failure the header is never set and the list stays empty.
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
