/*
 * Shows one repair report's details. The id from the launching intent is posted as the id field,
 * and five text views are filled from the result's yjmc, ejmc, wtms, zdjg and clff fields. With an
 * empty or missing id, no request is made and the views keep their layout text.
 */
package com.fendenex.bitc;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报修详情
 */
public class ReportRepairDetailActivity extends BaseActivity {

	private TextView typeName1Tv, typeName2Tv, wtmsTv, zdjgTv, clffTv;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "报修详情";
		setContentView(R.layout.activity_report_repair_detail);
		super.onCreate(savedInstanceState);

		id = getIntent().getStringExtra("id");

		typeName1Tv = (TextView) findViewById(R.id.report_repair_detail_type1);
		typeName2Tv = (TextView) findViewById(R.id.report_repair_detail_type2);
		wtmsTv = (TextView) findViewById(R.id.report_repair_detail_wtms);
		zdjgTv = (TextView) findViewById(R.id.report_repair_detail_zdjg);
		clffTv = (TextView) findViewById(R.id.report_repair_detail_clff);

		getData();
	}

	private void getData() {
		if (!TextUtils.isEmpty(id)) {
			StringBuilder strBui = new StringBuilder();
			// Example: id "35" gives the body {"id":35}.
			strBui.append("{\"id\":").append(id).append("}");

			showProgress();
			HttpUtil.post("A025004", strBui.toString(), new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						// Fields are set only when c is 200 and result exists, and each missing
						// field shows as empty text. A JSONException partway leaves the fields set
						// before it in place.
						if (response.getInt("c") == 200 && response.has("result")) {
							JSONObject result = response.getJSONObject("result");
							typeName1Tv.setText(result.has("yjmc") ? result.getString("yjmc") : "");
							typeName2Tv.setText(result.has("ejmc") ? result.getString("ejmc") : "");
							wtmsTv.setText(result.has("wtms") ? result.getString("wtms") : "");
							zdjgTv.setText(result.has("zdjg") ? result.getString("zdjg") : "");
							clffTv.setText(result.has("clff") ? result.getString("clff") : "");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Also closes the progress dialog after a parse error; both failure variants
					// only close it.
					hideProgress();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					hideProgress();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					hideProgress();
				}
			});
		}
	}

}
