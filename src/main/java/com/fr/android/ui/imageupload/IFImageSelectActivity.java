/*
 * Builds its screen in code: a top bar over a folder list and a three-column picture grid, with
 * only one of the two showing at a time. onCreate reads the target cell and selection mode, scans
 * the media store into folders, clears ImageGridAdapter's static selection and opens the folder
 * list. Picking a folder fills the grid with a new adapter that reports through syncSelectedNum.
 * Done copies the selection and uploads one picture at a time, each upload starting in the
 * previous one's callback, then returns the joined ids or stops at a failure.
 */
package com.fr.android.ui.imageupload;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fr.android.app.widgets.IFIOSWaitingDialog;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.tools.BugTraceActivity;
import com.fr.android.ui.Callback;
import com.fr.android.ui.imageupload.utils.ImageGridAdapter;
import com.fr.android.ui.imageupload.utils.SelectHandler;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picture picker of an image upload cell: the device's pictures folder by folder ("相册" lists
 * the folders), tapped to choose (one only when the cell takes a single picture). "完成" uploads
 * the chosen pictures (fs_mobile_main/uploadattach, JPEG as URL-encoded base64) and hands their
 * attachment ids back to the report as the cell's value, with its row, col and reportIndex.
 */
public class IFImageSelectActivity extends BugTraceActivity implements SelectHandler {

	/** longest side of an uploaded picture, in pixels */
	private static final int UPLOAD_SIZE = 1024;
	/**
	 * Quality handed to Bitmap.compress, on its 0 to 100 scale.
	 */
	private static final int JPEG_QUALITY = 60;

	/**
	 * Target cell coordinates, copied from the intent and returned unchanged in every result; row
	 * and col are -1 and reportIndex 0 when the intent lacks them.
	 */
	private int row;
	private int col;
	private int reportIndex;
	private boolean singleSelect;

	/** folder path -> names of its pictures, newest first */
	private final Map<String, List<String>> folders = new LinkedHashMap<String, List<String>>();
	private GridView grid;
	private ListView folderList;
	private TextView doneButton;
	private TextView folderButton;
	private ImageGridAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		row = intent.getIntExtra("row", -1);
		col = intent.getIntExtra("col", -1);
		reportIndex = intent.getIntExtra("reportIndex", 0);
		singleSelect = intent.getBooleanExtra("singleSelect", false);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.addView(createTopBar(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 50)));

		grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setHorizontalSpacing(IFHelper.dip2px(this, 3));
		grid.setVerticalSpacing(IFHelper.dip2px(this, 3));
		// Grid and folder list both take height 0 with weight 1; since one of them is GONE at any
		// time, the visible one fills all the space under the bar.
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		folderList = new ListView(this);
		folderList.setVisibility(View.GONE);
		root.addView(folderList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		loadFolders();
		// the choice is shared by all grids: a new picker starts with none
		ImageGridAdapter.mSelectedImage.clear();
		ImageGridAdapter.mSelectedName.clear();
		showFolderList();
	}

	private View createTopBar() {
		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.WHITE);
		bar.addView(barButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		}));
		folderButton = barButton("相册", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFolderList();
			}
		});
		bar.addView(folderButton);
		View gap = new View(this);
		// The weighted empty view pushes the done button to the right end.
		bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1));
		doneButton = barButton("完成(0)", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upload();
			}
		});
		bar.addView(doneButton);
		return bar;
	}

	private TextView barButton(String text, View.OnClickListener listener) {
		TextView button = new TextView(this);
		button.setText(text);
		button.setTextSize(17);
		button.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		button.setGravity(Gravity.CENTER);
		int padding = IFHelper.dip2px(this, 10);
		button.setPadding(padding, 0, padding, 0);
		button.setClickable(true);
		button.setOnClickListener(listener);
		button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return button;
	}

	/**
	 * The JPEG and PNG pictures the media store knows, grouped by folder.
	 */
	private void loadFolders() {
		String type = MediaStore.Images.Media.MIME_TYPE;
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA},
					type + "=? or " + type + "=? or " + type + "=?", new String[]{"image/jpg", "image/jpeg", "image/png"},
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			// Rows come newest first, so the LinkedHashMap lists folders by their newest picture:
			// if the latest photo sits in Camera and the next in Screenshots, Camera comes first.
			while (cursor != null && cursor.moveToNext()) {
				// Column 0 is DATA, the file path; the map keeps the parent folder path and the
				// bare file name.
				File file = new File(cursor.getString(0));
				String folder = file.getParent();
				List<String> names = folders.get(folder);
				if (names == null) {
					names = new ArrayList<String>();
					folders.put(folder, names);
				}
				names.add(file.getName());
			}
		} catch (RuntimeException e) {
			// A failing query leaves folders empty, so the folder list that follows shows the
			// no-pictures toast.
			IFLogger.error("Cannot list the pictures: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void showFolderList() {
		final List<String> paths = new ArrayList<String>(folders.keySet());
		List<String> labels = new ArrayList<String>();
		for (String path : paths) {
			// A folder /sdcard/DCIM/Camera with 12 pictures is labelled "Camera (12)"; paths keeps
			// the same order, so a tapped position maps back to its folder.
			labels.add(new File(path).getName() + " (" + folders.get(path).size() + ")");
		}
		folderList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
		folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showFolder(paths.get(position));
			}
		});
		grid.setVisibility(View.GONE);
		folderList.setVisibility(View.VISIBLE);
		if (paths.isEmpty()) {
			IFUIMessager.toast(this, "没有找到图片", 1500);
		}
	}

	private void showFolder(String path) {
		// A new adapter per folder, but the selection lives in ImageGridAdapter's static sets, so
		// pictures chosen in one folder stay chosen when another opens and all count toward the
		// upload.
		adapter = new ImageGridAdapter(this, folders.get(path), path);
		adapter.setSingleChoose(singleSelect);
		adapter.setSelectHandler(this);
		grid.setAdapter(adapter);
		folderButton.setText(new File(path).getName());
		folderList.setVisibility(View.GONE);
		grid.setVisibility(View.VISIBLE);
	}

	@Override
	public void syncSelectedNum() {
		// The adapter's SelectHandler hook; the count is the size of the shared selection, so it
		// covers choices from every folder.
		doneButton.setText("完成(" + ImageGridAdapter.mSelectedImage.size() + ")");
	}

	private Intent cellResult() {
		Intent result = new Intent();
		result.putExtra("row", row);
		result.putExtra("col", col);
		result.putExtra("reportIndex", reportIndex);
		return result;
	}

	private void cancel() {
		setResult(RESULT_CANCELED, cellResult());
		finish();
	}

	@Override
	public void onBackPressed() {
		// From a folder's grid, back returns to the folder list; from the list, or with no folders
		// at all, back cancels like the cancel button.
		if (grid.getVisibility() == View.VISIBLE && !folders.isEmpty()) {
			showFolderList();
		} else {
			cancel();
		}
	}

	/**
	 * Uploads the chosen pictures one after the other; the cell's value is their ids joined by
	 * ",", in the order chosen.
	 */
	private void upload() {
		// A copy, so the run works on a fixed list even if the shared selection changes meanwhile.
		final List<String> chosen = new ArrayList<String>(ImageGridAdapter.mSelectedImage);
		if (chosen.isEmpty()) {
			IFUIMessager.toast(this, "请选择图片", 1500);
			return;
		}
		final IFIOSWaitingDialog waiting = IFIOSWaitingDialog.createDialog(this);
		waiting.show();
		// Each run starts from the first picture with an empty id list, so pressing done again
		// after a failure uploads everything anew.
		uploadFrom(0, chosen, new ArrayList<String>(), waiting);
	}

	private void uploadFrom(final int index, final List<String> chosen, final List<String> ids, final IFIOSWaitingDialog waiting) {
		// All uploaded: ids a1 and b2 give the value "a1,b2", sent as both value and realValue
		// with type Attachment.
		if (index >= chosen.size()) {
			waiting.dismiss();
			String value = IFStringUtils.join(",", ids.toArray(new String[ids.size()]));
			Intent result = cellResult();
			result.putExtra("type", "Attachment");
			result.putExtra("value", value);
			result.putExtra("realValue", value);
			setResult(RESULT_OK, result);
			finish();
			return;
		}
		String path = chosen.get(index);
		Map<String, String> params = new HashMap<String, String>();
		try {
			// Base64 text contains '+', '/', '=' and line breaks, which URL encoding escapes so
			// they travel as one parameter value.
			params.put("image", URLEncoder.encode(encode(path), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			IFLogger.error(e.getMessage());
		}
		String name = new File(path).getName();
		// The name without its last extension: "IMG.01.jpg" is sent as "IMG.01", a name without a
		// dot as it is.
		params.put("name", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
		IFNetworkHelper.loadTextString(IFContextManager.getCurrentUrl(), "fs_mobile_main", "uploadattach", params, new Callback<String>() {
			@Override
			public void load(String id) {
				// An empty answer counts as failure; otherwise the trimmed id is kept and the next
				// upload starts from here, so the uploads of one run follow each other and ids
				// keep the order of chosen.
				if (IFStringUtils.isEmpty(id)) {
					failed(waiting);
					return;
				}
				ids.add(id.trim());
				uploadFrom(index + 1, chosen, ids, waiting);
			}

			@Override
			public void loadFail() {
				failed(waiting);
			}
		});
	}

	/**
	 * Only the dialog closes: the activity stays open with its selection, so done can be pressed
	 * again.
	 */
	private void failed(IFIOSWaitingDialog waiting) {
		waiting.dismiss();
		IFUIMessager.toast(this, "图片上传失败", 1500);
	}

	/**
	 * The picture scaled down to UPLOAD_SIZE at most, as base64 JPEG.
	 */
	private static String encode(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int sample = 1;
		// Doubles the sample until the longest side divided by it is at most UPLOAD_SIZE: a
		// 4000×3000 picture tests 4000, 2000, 1000 and decodes with sample 4 to about 1000×750.
		// Bounds of 0 or less leave sample 1.
		while (Math.max(bounds.outWidth, bounds.outHeight) / sample > UPLOAD_SIZE) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// An undecodable file gives the empty string, which the caller then encodes and sends like
		// any picture.
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		bitmap.recycle();
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}
