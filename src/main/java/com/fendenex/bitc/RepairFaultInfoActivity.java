/*
 * Shows the fault record of a repair order (two category names, a description and up to three
 * photos) loaded by one "A025008" post keyed by the "id" extra, and shows a tapped photo enlarged
 * in an overlay. getFaultInfo stores the three photo URLs in fields that showBig reads later, and
 * loads only thumbnails whose URL is non-empty. showBig sizes the enlarged view to the photo's
 * proportions once Fresco reports the final image, and hideBig closes the overlay. The tab
 * switches pass id, reportTime and statusName on to the sibling screens.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairFaultInfoActivity extends BaseActivity {

	/**
	 * reportTime and statusName are only carried from the incoming intent to the next screen; this
	 * class never displays them.
	 */
	private String id, reportTime, statusName;
	/**
	 * Null before the load, and empty when the key is absent; showBig ignores both.
	 */
	private String imageUrl1, imageUrl2, imageUrl3;
	private TextView type1Tv, type2Tv, wtmsTv;
	private SimpleDraweeView sdv1, sdv2, sdv3, bigSdv;
	private LinearLayout bigIvLl;
	private FrameLayout contentFl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "移动维修";
		setContentView(R.layout.activity_repair_fault_info);
		super.onCreate(savedInstanceState);

		findViewById(R.id.repair_detail_fault_info).setSelected(true);

		type1Tv = (TextView) findViewById(R.id.repair_fault_info_type1);
		type2Tv = (TextView) findViewById(R.id.repair_fault_info_type2);
		wtmsTv = (TextView) findViewById(R.id.repair_fault_info_wtms);

		sdv1 = (SimpleDraweeView) findViewById(R.id.repair_fault_info_image1);
		sdv2 = (SimpleDraweeView) findViewById(R.id.repair_fault_info_image2);
		sdv3 = (SimpleDraweeView) findViewById(R.id.repair_fault_info_image3);
		bigSdv = (SimpleDraweeView) findViewById(R.id.repair_fault_info_big_image);
		bigIvLl = (LinearLayout) findViewById(R.id.repair_deal_info_bigiv);
		contentFl = (FrameLayout) findViewById(R.id.repair_fault_info_content);

		id = getIntent().getStringExtra("id");
		reportTime = getIntent().getStringExtra("reportTime");
		statusName = getIntent().getStringExtra("statusName");

		if (!TextUtils.isEmpty(id)) {
			getFaultInfo();
		}
	}

	private void getFaultInfo() {
		String faultId = id;

		showProgress();

		StringBuilder strBui = new StringBuilder();
		// The id is inserted unquoted, so an id of "17" gives {"id":17}.
		strBui.append("{\"id\":").append(faultId).append("}");

		HttpUtil.post("A025008", strBui.toString(),
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// Runs only when "c" is 200 and a result is present; a missing "c"
							// throws, is caught, and the progress indicator still closes below.
							if (response.getInt("c") == 200
									&& response.has("result")) {
								JSONObject result = response
										.getJSONObject("result");
								type1Tv.setText(result.has("yjmc") ? result
										.getString("yjmc") : "");
								type2Tv.setText(result.has("ejmc") ? result
										.getString("ejmc") : "");
								wtmsTv.setText(result.has("wtms") ? result
										.getString("wtms") : "");

								imageUrl1 = result.has("path1") ? result
										.getString("path1") : "";
								imageUrl2 = result.has("path2") ? result
										.getString("path2") : "";
								imageUrl3 = result.has("path3") ? result
										.getString("path3") : "";

								// Empty paths are skipped, so those thumbnails keep their layout
								// default.
								if (!TextUtils.isEmpty(imageUrl1)) {
									sdv1.setImageURI(Uri.parse(imageUrl1));
								}
								if (!TextUtils.isEmpty(imageUrl2)) {
									sdv2.setImageURI(Uri.parse(imageUrl2));
								}
								if (!TextUtils.isEmpty(imageUrl3)) {
									sdv3.setImageURI(Uri.parse(imageUrl3));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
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
	 * Marks the tapped tab, clears this screen's tab and finishes after starting the detail
	 * screen, carrying all three extras along.
	 */
	public void baseInfo(View v) {
		v.setSelected(true);
		findViewById(R.id.repair_detail_fault_info).setSelected(false);

		Intent intent = new Intent(RepairFaultInfoActivity.this,
				RepairDetailActivity.class);
		intent.putExtra("id", id);
        intent.putExtra("reportTime", reportTime);
        intent.putExtra("statusName", statusName);
		startActivity(intent);
		finish();
	}

	/**
	 * Same tab switch as baseInfo, leading to the handling screen.
	 */
	public void dealInfo(View v) {
		v.setSelected(true);
		findViewById(R.id.repair_detail_fault_info).setSelected(false);

		Intent intent = new Intent(RepairFaultInfoActivity.this,
				RepairDealInfoActivity.class);
		intent.putExtra("id", id);
        intent.putExtra("reportTime", reportTime);
        intent.putExtra("statusName", statusName);
		startActivity(intent);
		finish();
	}

	/**
	 * Selects the URL by the tapped thumbnail's id; any other view, or a photo not yet loaded,
	 * leaves the URL null or empty, and nothing opens.
	 */
	public void showBig(View v) {
		String imageUrl = null;
		switch (v.getId()) {
		case R.id.repair_fault_info_image1:
			imageUrl = imageUrl1;
			break;
		case R.id.repair_fault_info_image2:
			imageUrl = imageUrl2;
			break;
		case R.id.repair_fault_info_image3:
			imageUrl = imageUrl3;
			break;
		default:
			break;
		}

		if (!TextUtils.isEmpty(imageUrl)) {
			// The overlay is shown before loading starts; the sizing listener reads contentFl's
			// size only after the image arrives.
			bigIvLl.setVisibility(View.VISIBLE);

			// The image's dimensions are unknown until it decodes, so the big view's height is set
			// in this callback rather than when the load begins.
			ControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
				@Override
				public void onFinalImageSet(String id, ImageInfo imageInfo,
						Animatable anim) {
					if (imageInfo != null) {

						int h = imageInfo.getHeight();
						int w = imageInfo.getWidth();

						int fw = contentFl.getWidth();
						int fh = contentFl.getHeight();

						// Starts from the full container height and keeps it when the height
						// limits the scale.
						int height = fh;

						// Shrink the height when the width limits the scale
						if ((fw / 1.0f / w) < (fh / 1.0f / h)) {
							// Example: container 1080x1600 with image 2000x1000 gives 0.54 < 1.6,
							// so height = 1000 * 0.54 = 540. With image 500x2000 it gives 2.16 >
							// 0.8, and the height stays 1600.
							height = (int) (h * (fw / 1.0f / w));
						}

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, height);
						bigSdv.setLayoutParams(params);
					}
				}
			};

			// A new controller is built on each tap and replaces the previous one on bigSdv.
			DraweeController dc = Fresco.newDraweeControllerBuilder()
					.setControllerListener(listener)
					.setUri(Uri.parse(imageUrl)).build();
			bigSdv.setController(dc);
		}
	}

	/**
	 * Only hides the overlay; the loaded image stays on bigSdv until the next showBig replaces its
	 * controller.
	 */
	public void hideBig(View v) {
		bigIvLl.setVisibility(View.GONE);
	}
}
