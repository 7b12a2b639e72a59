/*
 * Edits a pickup booking: the form is filled from the saved booking, a station is picked from a
 * server list, and submit posts the whole form back. onCreate starts three independent requests.
 * getJzap looks up the arrangement page URL used by viewJzap, getStationList fills the spinner and
 * the station table, and getData fills the fields and records bookedStation. The station list and
 * the saved booking may answer in either order, so both call selectBookedStation, which does
 * nothing until both have arrived. submit maps the chosen station text back to its code through
 * station and checks the companion phone before posting.
 */
package com.fendenex.bitc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.fendenex.bitc.util.HttpUtil;
import com.fendenex.bitc.util.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReservePickActivity extends BaseActivity {

	/**
	 * 车次
	 */
	private EditText cc;
	private Spinner dzmc;
	/**
	 * 到站时间
	 */
	private EditText dzsj;
	/**
	 * 本人电话
	 */
	private EditText brdh;
	/**
	 * 陪同人数
	 */
	private EditText ptrs;
	/**
	 * 陪同人电话
	 */
	private EditText ptrdh;
	/**
	 * 是否接站
	 */
	private RadioGroup sfjzGroup;
	
	/**
	 * Rows of [display text, code] in server order; the spinner shows column 0 and requests send
	 * column 1. Null until the station list answers with a result.
	 */
	private String[][] station;
	/** The station code of the saved booking, once it has answered. */
	private String bookedStation;
	/**
	 * Wraps the list that getStationList fills, so the spinner shows that list's contents after
	 * notifyDataSetChanged.
	 */
	ArrayAdapter<String> adapter;

	/**
	 * Null until getJzap finds the matching menu entry; empty if that entry has no url.
	 */
	private String jzapUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "预约接站";
		
		setContentView(R.layout.activity_reserve_pick);

		super.onCreate(savedInstanceState);
		
		cc = (EditText)findViewById(R.id.reserve_pick_cc);
		dzsj = (EditText)findViewById(R.id.reserve_pick_dzsj);
		brdh = (EditText)findViewById(R.id.reserve_pick_dh);
		ptrs = (EditText)findViewById(R.id.reserve_pick_ptrs);
		ptrdh = (EditText)findViewById(R.id.reserve_pick_ptrdh);
		sfjzGroup = (RadioGroup)findViewById(R.id.reserve_pick_sfjz_group);
		dzmc = (Spinner)findViewById(R.id.reserve_pick_dzmc);
		
		List<String> list = new ArrayList<String>();
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dzmc.setAdapter(adapter);
		
		dzsj.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN opens the dialog, so one tap shows one dialog rather than one
				// per move or up event.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ReservePickActivity.this);
					View arriveTimeView = getLayoutInflater().inflate(R.layout.ns_bdsj, null);
					final TimePicker tp = (TimePicker) arriveTimeView.findViewById(R.id.ns_bdsj_time);
					tp.setIs24HourView(true);
					
					final DatePicker dp = (DatePicker) arriveTimeView.findViewById(R.id.ns_bdsj_date);
					
					builder.setView(arriveTimeView)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							int year = dp.getYear();
							// DatePicker months are 0-based, so March arrives as 2 and is written
							// as 3.
							int month = dp.getMonth() + 1;
							int day = dp.getDayOfMonth();
							int hour = tp.getCurrentHour();
							int min = tp.getCurrentMinute();
							
							// Zero-pads each part to two digits: month 3 becomes "03" and minute 5
							// becomes "05". Seconds are always written as ":00".
							String dateTime = new StringBuilder().append(year).append("-")
									.append(month < 10 ? "0" + month : month).append("-")
									.append(day < 10 ? "0" + day : day).append(" ")
									.append(hour < 10 ? "0" + hour : hour).append(":")
									.append(min < 10 ? "0" + min : min).append(":00").toString();
							dzsj.setText(dateTime);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					
					builder.create().show();
				}
				// Returning false lets the field also handle the touch in its usual way.
				return false;
			}
		});
		
		// These three requests run independently, and their answers can arrive in any order.
		getJzap();
		getStationList(list);
		getData();
	}
	
	private void getStationList(final List<String> list) {
		// tx=A015010
		String url = getString(R.string.requestUrl);
		
		RequestParams rp = new RequestParams();
		rp.put("tx", "A015010");
		
		HttpUtil.post(url, rp, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// Old entries are dropped before parsing, so a repeated call does not duplicate
				// them.
				list.clear();
				
				try {
					if (response.getInt("c") == 200) {
						if (response.has("result")) {
							
							JSONArray jsonArray = response.getJSONArray("result");
							// Sized from the reply so that row i lines up with spinner position i.
							station = new String[jsonArray.length()][2];
							int len = jsonArray.length();
							
							for (int i=0; i<len; i++) {
								JSONObject json = jsonArray.getJSONObject(i);
								list.add(json.getString("text"));
								station[i][0] = json.getString("text");
								station[i][1] = json.getString("value");
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Selection is tried again here in case getData answered first and left
				// bookedStation waiting.
				adapter.notifyDataSetChanged();
				selectBookedStation();
			}
		});
	}

	private void selectBookedStation() {
		// Both the booked code and the station table must be present. The first row whose code
		// matches wins, and getPosition finds its text in the spinner list.
		if (bookedStation != null && station != null) {
			for (String[] arr : station) {
				if (bookedStation.equals(arr[1])) {
					dzmc.setSelection(adapter.getPosition(arr[0]));
					break;
				}
			}
		}
	}
	
	private void getJzap() {
		// Scans the returned menu entries for one fixed menuCode and keeps only that entry's url;
		// the loop stops at the first match.
		HttpUtil.post("A015012", "{\"parentCode\": \"10200406\"}", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					if(response.getInt("c") == 200) {
						if(response.has("result")) {
							JSONArray array = response.getJSONArray("result");
							for(int i=0, len= array.length(); i<len; i++) {
								JSONObject jsonObj = array.getJSONObject(i);
								if("1020040601".equals(jsonObj.getString("menuCode"))) {
									jzapUrl = jsonObj.has("url") ? jsonObj.getString("url") : "";
									break;
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});		
	}
	
	private void getData() {
		// tx=A022005
		String url = getString(R.string.requestUrl);
		
		RequestParams rp = new RequestParams();
		rp.put("tx", "A022005");
		// Progress is dismissed in the finally block on success and in each failure handler.
		showProgress("数据加载中，请稍后");
		
		HttpUtil.post(url, rp, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					if (response.getInt("c") == 200) {
						if (response.has("result")) {
							JSONObject jsonObj = response.getJSONObject("result");
							// A missing key sets the field to an empty string rather than leaving
							// earlier text in place.
							cc.setText(jsonObj.has("dzcj") ? jsonObj.getString("dzcj") : "");
							dzsj.setText(jsonObj.has("dzsj") ? jsonObj.getString("dzsj") : "");
							brdh.setText(jsonObj.has("lxdh") ? jsonObj.getString("lxdh") : "");
							ptrs.setText(jsonObj.has("ptrs") ? jsonObj.getString("ptrs") : "");
							ptrdh.setText(jsonObj.has("ptrydh") ? jsonObj.getString("ptrydh") : "");
							
							// The station list may answer before or after this: whichever comes
							// last picks the booked station. If no code matches, the spinner keeps
							// its current choice.
							if (jsonObj.has("dzmcdm")) {
								bookedStation = jsonObj.getString("dzmcdm");
								selectBookedStation();
							}
							
							// -1 marks a missing value and leaves the radio group as it is; only 0
							// and 1 select a button.
							int sfjz = jsonObj.has("sfjz") ? jsonObj.getInt("sfjz") : -1;
							if (sfjz == 0) {
								sfjzGroup.check(R.id.reserve_pick_sfjz_no);
							} else if (sfjz == 1) {
								sfjzGroup.check(R.id.reserve_pick_sfjz_yes);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					dismissProgress();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				dismissProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				dismissProgress();
			}
		});
	}
	
	//提交
	public void submit(View view) {
		// The spinner holds display text; it is turned into a station code further down.
		String dzmcStr = (String) dzmc.getSelectedItem();
		String ccStr = cc.getEditableText().toString();
		String dzsjStr = dzsj.getEditableText().toString();
		String brdhStr = brdh.getEditableText().toString();
		String ptrsStr = ptrs.getEditableText().toString();
		String ptrdhStr = ptrdh.getEditableText().toString();
		
		int checkId = sfjzGroup.getCheckedRadioButtonId();
		String sfjzStr = "";
		switch (checkId) {
		case R.id.reserve_pick_sfjz_yes:
			sfjzStr = "1";
			break;
		case R.id.reserve_pick_sfjz_no:
			sfjzStr = "0";
			break;
		// With neither button checked the request sends "1", the same as yes.
		default:
			sfjzStr = "1";
			break;
		}
		
		Log.d("ReservePickActivity", dzmcStr + ", " + ccStr +", " + dzsjStr + ", " + brdhStr 
				+ ", " + ptrsStr + ", " + ptrdhStr  + "," + sfjzStr);
		
		// Only the companion phone is validated; an empty value fails the pattern, so that field
		// cannot be left blank.
		if(!isPhoneNum(ptrdhStr)) {
			showToast("陪同人手机只能为11位手机号码！");
		} else {
			String stationValue = "";
			// If no row's text matches, or the station list never answered, the code sent is an
			// empty string.
			if(station != null) {
				for (String[] str : station) {
					if(str[0].equals(dzmcStr)) {
						stationValue = str[1];
						break;
					}
				}
			}
			String url = getString(R.string.requestUrl);
			RequestParams rp = new RequestParams();
			rp.put("tx", "A022004");
			// JSONObject.quote wraps each value in quotes and escapes quotes and backslashes, so
			// typed text stays inside its value. Every value, sfjz included, is sent as a JSON
			// string.
			String params = "{\"dzmcdm\":" + JSONObject.quote(stationValue) 	// 到站名称代码
					+ ",\"dzsj\":" + JSONObject.quote(dzsjStr) +	// 到站时间 must
					",\"dzcj\":" + JSONObject.quote(ccStr) +  	// 抵站车次 must
					",\"lxdh\":" + JSONObject.quote(brdhStr) +  	// 本人联系电话 must
					",\"ptrs\":" + JSONObject.quote(ptrsStr) +  	// 陪同人数
					",\"ptrydh\":" + JSONObject.quote(ptrdhStr) +  // 陪同人联系电话
					",\"sfjz\":" + JSONObject.quote(sfjzStr) +  	// 是否接站 0：否 1：是
					"}";
			
			rp.put("params", params);
			
			showProgress("数据提交中，请稍后...");
			
			HttpUtil.post(url, rp, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try {
						// Only code 200 shows the success toast; any other code just closes the
						// progress.
						if(response.getInt("c") == 200) {
							ToastUtil.showLong(ReservePickActivity.this, "预约接站提交成功.");
						}
					} catch(JSONException e) {
						e.printStackTrace();
					} finally {
						dismissProgress();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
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
	
	//查看接站安排
	public void showPickup(View view) {
		Intent intent = new Intent(this, PickupArrangeActivity.class);
		startActivity(intent);
	}
	
	//查看接站安排页面
	public void viewJzap(View view) {
		// isEmpty covers both null, before getJzap answers or when nothing matches, and an empty
		// url.
		if(TextUtils.isEmpty(jzapUrl)) {
			showToast("目前还没有接站安排。");
		} else {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", jzapUrl);
			intent.putExtra("title", "接站安排");
			startActivity(intent);
		}
	}

	private boolean isPhoneNum(String phoneNum) {  
        // Accepts exactly 11 digits beginning 13, 14, 15, 17 or 18; after 15 the third digit may
        // be any digit but 4. For example, 13812345678 passes and 15412345678 fails.
        Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");  
        Matcher m = p.matcher(phoneNum);  
        return m.matches();  
    } 
}
