/*
 * Loads and displays the base record of a repair order (reporter, times, status, campus,
 * department and contact numbers) from one "A025007" post keyed by the "id" extra, and lets the
 * user open the dialer on either number. getBaseInfo stores the two numbers in fields that call
 * reads later, and hides each dial icon whose number is empty. faultInfo and dealInfo are tab
 * switches that pass the same id on to the sibling screens.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairDetailActivity extends BaseActivity {

	private String id;
	/**
	 * Filled only by a successful load; until then they are null and call opens an empty dialer.
	 */
	private String mobile, officeTel;
	private TextView reporterTv, reportTimeTv, statusTv, statUpdateTimeTv,
			campusTv, deptTv, mobileTv, emailTv, officeTelTv;
	private ImageView mobileIv, officeTelIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "移动维修";
		setContentView(R.layout.activity_repair_detail);
		super.onCreate(savedInstanceState);

		findViewById(R.id.repair_detail_base_info).setSelected(true);

		reporterTv = (TextView) findViewById(R.id.repair_detail_reporter);
		reportTimeTv = (TextView) findViewById(R.id.repair_detail_report_time);
		statusTv = (TextView) findViewById(R.id.repair_detail_status);
		statUpdateTimeTv = (TextView) findViewById(R.id.repair_detail_stat_update_time);
		campusTv = (TextView) findViewById(R.id.repair_detail_campus);
		deptTv = (TextView) findViewById(R.id.repair_detail_dept);
		mobileTv = (TextView) findViewById(R.id.repair_detail_mobile);
		emailTv = (TextView) findViewById(R.id.repair_detail_email);
		officeTelTv = (TextView) findViewById(R.id.repair_detail_office_tel);
		mobileIv = (ImageView) findViewById(R.id.repair_detail_mobile_iv);
		officeTelIv = (ImageView) findViewById(R.id.repair_detail_office_tel_iv);

		id = getIntent().getStringExtra("id");
		// With no id, no request is sent and every field keeps its layout default.
		if (!TextUtils.isEmpty(id)) {
			getBaseInfo();
		}
	}

	private void getBaseInfo() {
		String faultId = id;

		showProgress();

		StringBuilder strBui = new StringBuilder();
		// The id is inserted unquoted, so an id of "17" gives {"id":17}.
		strBui.append("{\"id\":").append(faultId).append("}");

		HttpUtil.post("A025007", strBui.toString(),
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// Any missing key shows as empty text. A missing "c" or a non-object
							// result throws, is caught and leaves the screen unfilled.
							if (response.getInt("c") == 200
									&& response.has("result")) {
								JSONObject result = response
										.getJSONObject("result");
								mobile = result.has("lxdh") ? result
										.getString("lxdh") : "";
								officeTel = result.has("bgsdh") ? result
										.getString("bgsdh") : "";
								reporterTv.setText(result.has("xm") ? result
										.getString("xm") : "");
								reportTimeTv.setText(result.has("tjsj") ? result
										.getString("tjsj") : "");
								statusTv.setText(result.has("ztmc") ? result
										.getString("ztmc") : "");
								statUpdateTimeTv
										.setText(result.has("bgsj") ? result
												.getString("bgsj") : "");
								campusTv.setText(result.has("xqmc") ? result
										.getString("xqmc") : "");
								deptTv.setText(result.has("bmmc") ? result
										.getString("bmmc") : "");
								mobileTv.setText(mobile);
								officeTelTv.setText(officeTel);

								// Icons are only ever hidden here, never shown again, so an empty
								// number removes its dial button for the life of this screen.
								if (TextUtils.isEmpty(mobile)) {
									mobileIv.setVisibility(View.GONE);
								}

								if (TextUtils.isEmpty(officeTel)) {
									officeTelIv.setVisibility(View.GONE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after the try block, so the progress indicator closes even when
						// parsing threw.
						hideProgress();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						hideProgress();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						hideProgress();
					}
				});
	}

	/**
	 * Marks the tapped tab, clears this screen's tab, forwards the id and finishes, so the tab
	 * screens replace each other instead of stacking.
	 */
	public void faultInfo(View v) {
		v.setSelected(true);
		findViewById(R.id.repair_detail_base_info).setSelected(false);

		Intent intent = new Intent(RepairDetailActivity.this,
				RepairFaultInfoActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
		finish();
	}

	/**
	 * Same tab switch as faultInfo, leading to the handling screen.
	 */
	public void dealInfo(View v) {
		v.setSelected(true);
		findViewById(R.id.repair_detail_base_info).setSelected(false);

		Intent intent = new Intent(RepairDetailActivity.this,
				RepairDealInfoActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
		finish();
	}

	/**
	 * Maps the tapped icon's view id to its stored number; any other view leaves num null.
	 * Example: mobile "123" builds "tel:123".
	 */
	public void call(View v) {
		String num = null;
		switch (v.getId()) {
		case R.id.repair_detail_mobile_iv:
			num = mobile;
			break;
		case R.id.repair_detail_office_tel_iv:
			num = officeTel;
			break;
		default:
			break;
		}

		// Before the numbers arrive the dialer opens empty.
		if (num == null) {
			num = "";
		}
		// This action string is Intent.ACTION_DIAL, which only pre-fills the dialer and does not
		// place the call.
		Intent phoneIntent = new Intent("android.intent.action.DIAL",

		Uri.parse("tel:" + num));
		startActivity(phoneIntent);
	}
}
