/*
 * Shows and submits the handling record of one repair order, keyed by the "id" extra, on one of
 * three tab screens alongside the detail and fault screens. onCreate seeds each spinner with an
 * empty-valued placeholder, then starts two list loads through RepairMode and one post for the
 * saved record. These three replies can arrive in any order, so the saved ffId and statId are kept
 * in fields, and each reply re-applies the selection through setHandleSelect and setStatusSelect.
 * submit reads the edited text and both selections and posts them back only when neither spinner
 * is on its placeholder. faultInfo and baseInfo switch tabs by starting the sibling screen and
 * finishing this one.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.fendenex.bitc.base.ModelCallback;
import com.fendenex.bitc.model.Item;
import com.fendenex.bitc.repair.model.RepairMode;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairDealInfoActivity extends BaseActivity {

	private String id;

	private EditText zdjgEt;
	private Spinner handleSp, statusSp;
	/**
	 * handleValue and statusValue hold the record's saved ffId and statId and stay null until
	 * getDealInfo succeeds; the select helpers ignore null, so a list that arrives first keeps its
	 * placeholder selected.
	 */
	private String zdjg, handleValue, statusValue;

	private List<Item> statusList, handleList;
	private ArrayAdapter<Item> handleAdapter, statusAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "移动维修";
		setContentView(R.layout.activity_repair_deal_info);
		super.onCreate(savedInstanceState);

		findViewById(R.id.repair_detail_deal_info).setSelected(true);

		zdjgEt = (EditText) findViewById(R.id.repair_deal_info_zdjg);
		handleSp = (Spinner) findViewById(R.id.repair_deal_info_handle);
		statusSp = (Spinner) findViewById(R.id.repair_deal_info_status);

		statusList = new ArrayList<Item>();
		handleList = new ArrayList<Item>();

		// Placeholders carry an empty value, which submit reads as "nothing chosen".
		handleList.add(new Item("请选择处理方法", ""));
		statusList.add(new Item("请选择维修状态", ""));

		handleAdapter = new ArrayAdapter<Item>(this,
				android.R.layout.simple_spinner_item, handleList);
		handleAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		handleSp.setAdapter(handleAdapter);

		statusAdapter = new ArrayAdapter<Item>(this,
				android.R.layout.simple_spinner_item, statusList);
		statusAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		statusSp.setAdapter(statusAdapter);

		// May be null when the extra is missing; getDealInfo then sends nothing and the form stays
		// blank.
		id = getIntent().getStringExtra("id");

		RepairMode mode = new RepairMode();

		// Server entries are appended after the placeholder, so it stays at index 0. If the deal
		// info is applied before these lists fill, index 0 is selected until the list arrives and
		// the saved value is applied again.
		mode.getHandleList(new ModelCallback<List<Item>>() {

			@Override
			public void onSuccess(List<Item> handlelist) {
				handleList.addAll(handlelist);
				handleAdapter.notifyDataSetChanged();
				setHandleSelect(handleValue);
			}

			@Override
			public void onError(Throwable e) {
				showToast("处理方法加载失败！");
			}
		});

		mode.getStatusList(new ModelCallback<List<Item>>() {

			@Override
			public void onSuccess(List<Item> statuslist) {
				statusList.addAll(statuslist);
				statusAdapter.notifyDataSetChanged();
				setStatusSelect(statusValue);
			}

			@Override
			public void onError(Throwable e) {
				showToast("维修状态加载失败！");
			}
		});

		getDealInfo();
	}

	private void getDealInfo() {
		if (!TextUtils.isEmpty(id)) {
			StringBuilder strBui = new StringBuilder();
			// The id is inserted as-is, without quotes: an id of "17" gives {"id":17}.
			strBui.append("{\"id\":").append(id).append("}");

			showProgress();
			HttpUtil.post("A025004", strBui.toString(),
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							try {
								// Fields are only touched when "c" is 200 and a result is present;
								// a missing "c" throws JSONException, which is caught, and the
								// progress indicator is still hidden below.
								if (response.getInt("c") == 200
										&& response.has("result")) {
									JSONObject result = response
											.getJSONObject("result");

									// Missing keys become empty strings, which the select helpers
									// skip, so the placeholder stays selected.
									zdjg = result.has("zdjg") ? result
											.getString("zdjg") : "";
									statusValue = result.has("statId") ? result
											.getString("statId") : "";
									handleValue = result.has("ffId") ? result
											.getString("ffId") : "";

									zdjgEt.setText(zdjg);
									setHandleSelect(handleValue);
									setStatusSelect(statusValue);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Placed after the try block so the progress indicator closes whether
							// parsing succeeded or threw.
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
	}

	/**
	 * Validates the handling method first, then the status, showing one toast for the first
	 * missing choice; the post is sent only when both hold a server item.
	 */
	public void submit(View v) {
		String zdjg = zdjgEt.getText().toString();
		// The cast holds because both adapters are built over Item lists.
		String handle = ((Item) handleSp.getSelectedItem()).getValue();
		String status = ((Item) statusSp.getSelectedItem()).getValue();

		if (TextUtils.isEmpty(handle)) {
			showToast("请选择处理方法！");
		} else if (TextUtils.isEmpty(status)) {
			showToast("请选择处理状态！");
		} else {
			StringBuilder strBui = new StringBuilder();
			// Example: id 17, text ab, status 3, handle 5 gives
			// {"id":17,"cljg":"ab","statId":3,"ffId":5}. Only the free text goes through
			// JSONObject.quote, which adds quotes and escapes; the ids are inserted raw. The text
			// is sent under cljg although it is loaded from zdjg.
			strBui.append("{").append("\"id\":").append(id).append(",")
					.append("\"cljg\":").append(JSONObject.quote(zdjg)).append(",")
					.append("\"statId\":").append(status).append(",")
					.append("\"ffId\":").append(handle).append("}");

			HttpUtil.post("A025011", strBui.toString(),
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							try {
								if (response.getInt("c") == 200
										&& response.has("result")) {
									JSONObject result = response
											.getJSONObject("result");

									// A flag above zero counts as success; zero or less shows the
									// failure toast, and a missing flag throws into the catch,
									// which shows the same toast.
									int flag = result.getInt("flag");
									if (flag > 0) {
										showToast("处理信息提交成功！");
									} else {
										showToast("处理信息提交失败！");
									}
								} else {
									showToast("处理信息提交失败！");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showToast("处理信息提交失败！");
							}
							hideProgress();
						}

						// A failure with a JSON body only closes the progress indicator and shows
						// no toast.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							hideProgress();
						}
					});
		}
	}

	/**
	 * Marks the tapped tab, clears this screen's tab, passes the id to the fault screen and
	 * finishes this one, so the tab screens replace each other on the back stack instead of piling
	 * up.
	 */
	public void faultInfo(View v) {
		v.setSelected(true);
		findViewById(R.id.repair_detail_deal_info).setSelected(false);

		Intent intent = new Intent(RepairDealInfoActivity.this,
				RepairFaultInfoActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
		finish();
	}

	/**
	 * Same tab switch as faultInfo, leading to the base detail screen.
	 */
	public void baseInfo(View v) {
		v.setSelected(true);
		findViewById(R.id.repair_detail_deal_info).setSelected(false);

		Intent intent = new Intent(RepairDealInfoActivity.this,
				RepairDetailActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
		finish();
	}

	/**
	 * Linear scan for an item whose value equals value. Because index is overwritten on each
	 * match, the last duplicate wins, and no match falls back to 0, the placeholder. Example:
	 * [placeholder "", A "3", B "5"] with "5" selects 2. A null or empty value leaves the
	 * selection unchanged.
	 */
	private void setHandleSelect(String value) {
		if (!TextUtils.isEmpty(value)) {
			int index = 0;
			for (int i = 0, len = handleList.size(); i < len; i++) {
				if (value.equals(handleList.get(i).getValue())) {
					index = i;
				}
			}
			handleSp.setSelection(index);
		}
	}

	/**
	 * Same scan as setHandleSelect, applied to statusList and statusSp.
	 */
	private void setStatusSelect(String value) {
		if (!TextUtils.isEmpty(value)) {
			int index = 0;
			for (int i = 0, len = statusList.size(); i < len; i++) {
				if (value.equals(statusList.get(i).getValue())) {
					index = i;
				}
			}
			statusSp.setSelection(index);
		}
	}
}
