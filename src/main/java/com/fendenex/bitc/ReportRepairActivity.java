/*
 * Collects a repair report and posts it as JSON: a two-level type choice, a free-text description
 * and up to three photos. The first-type spinner is filled when the screen opens, and each
 * first-type selection refills the second-type spinner. Each picked photo is shown, compressed on
 * a background task and uploaded through RepairMode. The path that comes back is kept in
 * imageUrlArr at the photo's slot. submit reads the selected second type and the description and
 * sends them with the three stored paths. imgCount, changeIndex and changeImage carry the slot
 * from starting a picker to handling its result.
 */
package com.fendenex.bitc;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendenex.bitc.base.ModelCallback;
import com.fendenex.bitc.model.Item;
import com.fendenex.bitc.repair.model.RepairMode;
import com.fendenex.bitc.util.FileUtil;
import com.fendenex.bitc.util.HttpUtil;
import com.fendenex.bitc.util.ImageUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportRepairActivity extends BaseActivity {

	private Spinner firstTypeSp, secTypeSp;
	private List<Item> firstTypeList, secTypeList;
	private ArrayAdapter<Item> firstTypeAdapter, secTypeAdapter;
	private String secType;
	private EditText descEt;
	private String desc;
	private SimpleDraweeView image1, image2, image3, changeImage;
	private SimpleDraweeView[] imageArr = new SimpleDraweeView[3];
	/**
	 * imgCount is the next free slot (0 to 3); changeIndex is the slot being replaced.
	 */
	private int imgCount = 0, changeIndex;

	/**
	 * Request codes that tell onActivityResult whether the picked photo fills a new slot or
	 * replaces one.
	 */
	private final int REQ_UPLOAD_IMAGE = 0;
	private final int REQ_CHANGE_IMAGE = 1;

	/**
	 * Unused slots stay empty strings and are sent that way as path1 to path3.
	 */
	private String[] imageUrlArr = new String[] { "", "", "" };

	private RepairMode repairMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "移动报修";
		setContentView(R.layout.activity_report_repair);
		super.onCreate(savedInstanceState);

		firstTypeSp = (Spinner) findViewById(R.id.report_repair_first_type);
		secTypeSp = (Spinner) findViewById(R.id.report_repair_sec_type);
		descEt = (EditText) findViewById(R.id.report_repair_gzms);

		image1 = (SimpleDraweeView) findViewById(R.id.repair_repair_image1);
		image2 = (SimpleDraweeView) findViewById(R.id.repair_repair_image2);
		image3 = (SimpleDraweeView) findViewById(R.id.repair_repair_image3);

		imageArr[0] = image1;
		imageArr[1] = image2;
		imageArr[2] = image3;

		repairMode = new RepairMode();

		firstTypeList = new ArrayList<Item>();
		secTypeList = new ArrayList<Item>();
		firstTypeAdapter = new ArrayAdapter<Item>(this, android.R.layout.simple_spinner_item, firstTypeList);
		firstTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		firstTypeSp.setAdapter(firstTypeAdapter);
		firstTypeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Item item = (Item) parent.getAdapter().getItem(position);
				// Each first-type selection replaces the whole second-type list with the reply; on
				// error the earlier second types remain.
				repairMode.getSecType(item.getValue(), new ModelCallback<List<Item>>() {
					@Override
					public void onSuccess(List<Item> data) {
						secTypeList.clear();
						secTypeList.addAll(data);
						secTypeAdapter.notifyDataSetChanged();
					}

					@Override
					public void onError(Throwable e) {
						showToast("报修类型加载失败！");
					}
				});
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Assigned before getFirstType is called below, so it exists by the time a first-type
		// selection callback uses it.
		secTypeAdapter = new ArrayAdapter<Item>(this, android.R.layout.simple_spinner_item, secTypeList);
		secTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		secTypeSp.setAdapter(secTypeAdapter);

		repairMode.getFirstType(new ModelCallback<List<Item>>() {
			@Override
			public void onSuccess(List<Item> data) {
				firstTypeList.clear();
				firstTypeList.addAll(data);
				firstTypeAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable e) {
				showToast("报修类型加载失败！");
			}
		});
	}

	public void submit(View view) {
		Item selectedSecType = (Item) secTypeSp.getSelectedItem();
		// An empty spinner gives a null selection, which is treated as an empty type so the check
		// below rejects it.
		secType = selectedSecType == null ? "" : selectedSecType.getValue();
		desc = descEt.getEditableText().toString();

		// Type is checked before description, so only the first missing field is reported.
		if (TextUtils.isEmpty(secType)) {
			showToast("请选择报修类型!");
		} else if (TextUtils.isEmpty(desc)) {
			showToast("请输入现象描述!");
		} else {
			// Example body with one uploaded photo: {"deId":"12","wtms":"pipe
			// leak","path1":"...","path2":"","path3":""}, where path1 holds the returned upload
			// path.
			StringBuilder strBui = new StringBuilder();
			strBui.append("{");
			strBui.append("\"deId\":").append("\"").append(secType).append("\",");
			// quote() escapes the free-text description for JSON
			strBui.append("\"wtms\":").append(JSONObject.quote(desc)).append(",");
			strBui.append("\"path1\":").append("\"").append(imageUrlArr[0]).append("\",");
			strBui.append("\"path2\":").append("\"").append(imageUrlArr[1]).append("\",");
			strBui.append("\"path3\":").append("\"").append(imageUrlArr[2]).append("\"");
			strBui.append("}");

			showProgress();
			HttpUtil.post("A025005", strBui.toString(), new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						if (response.getInt("c") == 200 && response.has("result")) {
							int flag = response.getJSONObject("result").getInt("flag");
							// Success needs c 200, a result object and a flag above 0. The alert's
							// button then closes this screen, and the return skips the failure
							// alert below.
							if (flag > 0) {
								hideProgress();
								showAlert("提示", "报修提交成功!", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										ReportRepairActivity.this.finish();
									}
								});
								return;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Reached for any other reply, including a parse error.
					hideProgress();
					showAlert("提示", "报修提交失败!", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					hideProgress();
					showAlert("提示", "报修提交失败!", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					// Sends JSON-bodied failures to the string variant's alert.
					onFailure(statusCode, headers, (String) null, throwable);
				}
			});
		}
	}

	public void uploadImg(View view) {
		// Caps new photos at three, which keeps imageArr[imgCount] in range when the result
		// arrives.
		if (imgCount < 3) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(intent, REQ_UPLOAD_IMAGE);
		} else {
			showToast("最多只能上传3张图片!");
		}
	}

	public void changeImg(View view) {
		// A view id that matches no case leaves changeIndex at its previous value.
		switch (view.getId()) {
			case R.id.repair_repair_image1 :
				changeIndex = 0;
				break;
			case R.id.repair_repair_image2 :
				changeIndex = 1;
				break;
			case R.id.repair_repair_image3 :
				changeIndex = 2;
				break;
		}

		// Kept so the result handler can show the new photo in the view that was tapped.
		changeImage = (SimpleDraweeView) view;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, REQ_CHANGE_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that carry no data are ignored.
		if (requestCode == REQ_UPLOAD_IMAGE && data != null) {
			Uri uri = data.getData();
			String filePath = FileUtil.getPath(this, uri);
			uri = Uri.parse("file://" + filePath);
			imageArr[imgCount].setImageURI(uri);
			imageArr[imgCount].setVisibility(View.VISIBLE);

			AsyncCompressImg asyncCompressImg = new AsyncCompressImg();
			// The arguments are path, slot and the URL being replaced; a new slot has none. The
			// task gets the slot before imgCount moves on, so the first photo uses slot 0 and the
			// next pick uses slot 1.
			asyncCompressImg.execute(new String[] { filePath, String.valueOf(imgCount), "" });
			imgCount++;
		} else if (requestCode == REQ_CHANGE_IMAGE && data != null) {
			Uri uri = data.getData();
			String filePath = FileUtil.getPath(this, uri);
			uri = Uri.parse("file://" + filePath);
			changeImage.setImageURI(uri);

			AsyncCompressImg asyncCompressImg = new AsyncCompressImg();
			// Passes the slot's stored path as the replaced URL; it is still empty if the earlier
			// upload has not returned a path.
			asyncCompressImg.execute(new String[] { filePath, String.valueOf(changeIndex), imageUrlArr[changeIndex] });
		}
	}

	/**
	 * Compresses one photo off the main thread, then uploads it and records the returned path. The
	 * params are file path, zero-based slot and the URL it replaces.
	 */
	class AsyncCompressImg extends AsyncTask<String, Void, File> {

		/**
		 * Set in doInBackground and read in onPostExecute and in the upload callback.
		 */
		private String index, oriUrl;

		@Override
		protected File doInBackground(String... params) {
			String filePath = params[0];
			index = params[1];
			oriUrl = params[2];

			// The compressed copy goes to the public Pictures directory under a temp name that
			// starts with the current time and ends in .jpg.
			File compressedFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			File file = null;
			try {
				file = File.createTempFile(String.valueOf(System.currentTimeMillis()), ".jpg", compressedFile);
				ImageUtil.compress(filePath, file);
			} catch (IOException e) {
				e.printStackTrace();
				// An IOException returns null, which onPostExecute reports with a toast instead of
				// uploading.
				file = null;
			}
			return file;
		}

		@Override
		protected void onPostExecute(File result) {
			if (result != null) {
				// closed by the upload's callback, so submit waits for the photo's path
				showProgress("图片上传中，请稍后...");
				// The upload takes a 1-based number: slot 0 is sent as "1".
				int indexTmp = Integer.parseInt(index) + 1;
				repairMode.uploadImg(String.valueOf(indexTmp), oriUrl, result, new ModelCallback<String>() {
					@Override
					public void onSuccess(String data) {
						System.out.println("image path: "+data);
						// Stored under the zero-based slot, so path1 to path3 in submit line up
						// with image1 to image3.
						imageUrlArr[Integer.parseInt(index)] = data;

						hideProgress();
					}

					@Override
					public void onError(Throwable e) {
						// On error the slot keeps its previous path, which is empty for a new
						// photo.
						hideProgress();
					}
				});
			} else {
				showToast("照片处理失败，请重新选择！");
			}
		}

	}

}
