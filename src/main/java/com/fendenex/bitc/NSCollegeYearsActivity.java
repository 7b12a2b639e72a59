/*
 * Loads college registration counts grouped by length of study when the activity opens, following
 * the same flow as the campus view but with its own layout and tx A022021. onCreate sets the title
 * and layout before the base setup, binds three headings and calls getData. The response handler
 * writes each heading with its count when present. It then appends one ns_college_years_item row
 * per element of each of three lists. Every path ends in dismissProgress.
 */
package com.fendenex.bitc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NSCollegeYearsActivity extends BaseActivity {

	private TextView zrs;
	private TextView wbd;
	private TextView ybd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs after title and setContentView, so the base setup sees both. The
		// TextView lookups need this layout to be set already.
		title = "按学制查看";
		setContentView(R.layout.activity_ns_college_years);
		super.onCreate(savedInstanceState);
		zrs = (TextView) findViewById(R.id.ns_college_years_zrs);
		wbd = (TextView) findViewById(R.id.ns_college_years_wbd);
		ybd = (TextView) findViewById(R.id.ns_college_years_ybd);
		getData();
	}

	private void getData() {
		String url = getResources().getString(R.string.requestUrl);
		RequestParams params = new RequestParams();
		params.put("tx", "A022021");
		showProgress("数据加载中，请稍后...");
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// Nothing is drawn unless c is 200 and result is present. The progress message
					// is still dismissed below.
					if (response.getInt("c") == 200) {
						if (response.has("result")) {
							JSONObject result = response.getJSONObject("result");
							// The count is added only if the key exists. For example, {"wbdzs":15}
							// makes the second heading 院未报到学生数（未报到15人）, and without the key the
							// bare label is shown.
							zrs.setText(result.has("zs") ? "院应报到学生数（应报到"+result.getString("zs")+"人）" : "院应报到学生数");
							wbd.setText(result.has("wbdzs") ? "院未报到学生数（未报到"+result.getString("wbdzs")+"人）" : "院未报到学生数");
							ybd.setText(result.has("yibdzs") ? "院已报到学生数（已报到"+result.getString("yibdzs")+"人）" : "院已报到学生数");
							
							JSONArray jsonArray;
							LinearLayout ll;
							if (result.has("yingbdList")) {
								jsonArray = result.getJSONArray("yingbdList");
								ll = (LinearLayout) findViewById(R.id.ns_college_years_zrs_lines);
								// Rows are appended to the container without removing earlier
								// ones, and an empty array appends nothing. Each row shows mc and
								// a bracketed rs.
								for (int i = 0, len = jsonArray.length(); i < len; i ++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									LayoutInflater itemInflater = getLayoutInflater();  
									View item = itemInflater.inflate(R.layout.ns_college_years_item, null); 
									TextView yearsName = (TextView) item.findViewById(R.id.ns_college_years_name);
									TextView yearsRs = (TextView) item.findViewById(R.id.ns_college_years_rs);
									yearsName.setText(jsonObject.getString("mc"));
									yearsRs.setText("（应报到 " + jsonObject.getString("rs") + "）");
									ll.addView(item);
								}
							}
							
							if (result.has("wbdList")) {
								jsonArray = result.getJSONArray("wbdList");
								ll = (LinearLayout) findViewById(R.id.ns_college_years_wbd_lines);
								for (int i = 0, len = jsonArray.length(); i < len; i ++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									LayoutInflater itemInflater = getLayoutInflater();  
									View item = itemInflater.inflate(R.layout.ns_college_years_item, null); 
									TextView yearsName = (TextView) item.findViewById(R.id.ns_college_years_name);
									TextView yearsRs = (TextView) item.findViewById(R.id.ns_college_years_rs);
									yearsName.setText(jsonObject.getString("mc"));
									yearsRs.setText("（未报到 " + jsonObject.getString("rs") + "）");
									ll.addView(item);
								}
							}
							
							if (result.has("yibdList")) {
								jsonArray = result.getJSONArray("yibdList");
								ll = (LinearLayout) findViewById(R.id.ns_college_years_ybd_lines);
								for (int i = 0, len = jsonArray.length(); i < len; i ++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									LayoutInflater itemInflater = getLayoutInflater();  
									View item = itemInflater.inflate(R.layout.ns_college_years_item, null); 
									TextView yearsName = (TextView) item.findViewById(R.id.ns_college_years_name);
									TextView yearsRs = (TextView) item.findViewById(R.id.ns_college_years_rs);
									yearsName.setText(jsonObject.getString("mc"));
									yearsRs.setText("（已报到 " + jsonObject.getString("rs") + "）");
									ll.addView(item);
								}
							}
						} 
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dismissProgress();
			}
			// Failure callbacks do nothing but hide the progress message.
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
