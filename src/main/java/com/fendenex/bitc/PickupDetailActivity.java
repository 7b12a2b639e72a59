/*
 * Shows one student's arrival details. The ksh value from the starting intent is posted as
 * transaction A022030. When c is 200 and a result object is present, its fields are copied into a
 * PickupInfo and written to the detail views. The progress indicator from BaseActivity is hidden
 * after the success path and in both failure callbacks. doDial opens the phone dialer for a number
 * shown in a tapped TextView, first letting the user pick when the text holds several lines.
 */
package com.fendenex.bitc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendenex.bitc.util.HttpUtil;
import com.fendenex.bitc.yingxin.model.impl.PickupInfo;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PickupDetailActivity extends BaseActivity {

	private String ksh; // 考生号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Title and layout are assigned before super.onCreate, so BaseActivity's onCreate runs
		// with them already in place.
		title = "到站详情";
		setContentView(R.layout.activity_pickup_detail);
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Without a ksh extra this is null, and the request body then contains the text null, as
		// in {"ksh":"null"}.
		ksh = intent.getStringExtra("ksh");
		getData();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		StringBuilder strBui = new StringBuilder();
		// Builds the body by hand, e.g. ksh 12345 gives {"ksh":"12345"}.
		strBui.append("{").append("\"ksh\":").append("\"").append(ksh).append("\"").append("}");
		showProgress();
		HttpUtil.post("A022030", strBui.toString(), new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// Any other code, or a missing result, skips showData and the views keep their
					// layout content. Each absent key below falls back to an empty string, or to 0
					// for ptrs.
					if (response.getInt("c") == 200 && response.has("result")) {
						JSONObject jsonObject = response.getJSONObject("result");
						PickupInfo pickupInfo = new PickupInfo();
						pickupInfo.setTrainNumber(jsonObject.has("dzcj") ? jsonObject.getString("dzcj") : "");
						pickupInfo.setStation(jsonObject.has("dzmc") ? jsonObject.getString("dzmc") : "");
						pickupInfo.setStatus(jsonObject.has("dzzt") ? jsonObject.getString("dzzt") : "");
						pickupInfo.setPhotoUrl(jsonObject.has("zplj") ? jsonObject.getString("zplj") : "");
						pickupInfo.setTel(jsonObject.has("lxdh") ? jsonObject.getString("lxdh") : "");
						pickupInfo.setName(jsonObject.has("xm") ? jsonObject.getString("xm") : "");
						pickupInfo.setCampus(jsonObject.has("xqmc") ? jsonObject.getString("xqmc") : "");
						pickupInfo.setMinderTel(jsonObject.has("ptrydh") ? jsonObject.getString("ptrydh") : "");
						pickupInfo.setKsh(jsonObject.has("ksh") ? jsonObject.getString("ksh") : "");
						pickupInfo.setArrivalTime(jsonObject.has("dzsj") ? jsonObject.getString("dzsj") : "");
						pickupInfo.setMinderNum(jsonObject.has("ptrs") ? jsonObject.getInt("ptrs") : 0);
						pickupInfo.setDept(jsonObject.has("xb") ? jsonObject.getString("xb") : "");

						// 显示数据
						showData(pickupInfo);
					}
				} catch (JSONException e) {
					// A parse error stops the mapping before showData, but hideProgress below
					// still runs.
					e.printStackTrace();
				}
				hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hideProgress();
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				hideProgress();
			}
		});

	}

	/**
	 * 将获取到的数据显示在界面上
	 * 
	 * @param pickupInfo
	 */
	private void showData(PickupInfo pickupInfo) {
		// All lookups assume the pickup detail layout set in onCreate; a missing id would give
		// null and fail on the setter below.
		SimpleDraweeView photoSDV = (SimpleDraweeView) findViewById(R.id.pickup_detail_photo);
		TextView nameTV = (TextView) findViewById(R.id.pickup_detail_name);
		TextView telTV = (TextView) findViewById(R.id.pickup_detail_tel);
		TextView minderNumTV = (TextView) findViewById(R.id.pickup_detail_minder_num);
		TextView minderTelTV = (TextView) findViewById(R.id.pickup_detail_minder_tel);
		TextView campusTV = (TextView) findViewById(R.id.pickup_detail_campus);
		TextView deptTV = (TextView) findViewById(R.id.pickup_detail_dept);
		TextView stationTV = (TextView) findViewById(R.id.pickup_detail_station);
		TextView trainNoTV = (TextView) findViewById(R.id.pickup_detail_train_no);
		TextView arriveTimeTV = (TextView) findViewById(R.id.pickup_detail_arrive_time);
		TextView statusTV = (TextView) findViewById(R.id.pickup_detail_status);

		// When zplj is absent the photo URL is an empty string, parsed into an empty Uri.
		photoSDV.setImageURI(Uri.parse(pickupInfo.getPhotoUrl()));
		nameTV.setText(pickupInfo.getName());
		telTV.setText(pickupInfo.getTel());
		minderNumTV.setText(String.valueOf(pickupInfo.getMinderNum()));
		minderTelTV.setText(pickupInfo.getMinderTel());
		campusTV.setText(pickupInfo.getCampus());
		deptTV.setText(pickupInfo.getDept());
		stationTV.setText(pickupInfo.getStation());
		arriveTimeTV.setText(pickupInfo.getArrivalTime());
		statusTV.setText(pickupInfo.getStatus());
		trainNoTV.setText(pickupInfo.getTrainNumber());
	}

	/**
	 * 用户拨打电话
	 * 
	 * @param view
	 */
	public void doDial(View view) {
		// Numbers are split on line breaks. "111\n222" gives a two-item chooser, and picking the
		// second dials tel:222. A single line is handed straight to the dialer, which ACTION_DIAL
		// opens without placing the call.
		String telStr = ((TextView) view).getText().toString();
		final String[] telArr = telStr.split("\n");
		if (telArr.length > 1) {
			new AlertDialog.Builder(this).setTitle("请点击号码")
					.setItems(telArr, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telArr[which]));
							startActivity(intent);
						}
					}).show();
		} else {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telStr));
			startActivity(intent);
		}
	}
}
