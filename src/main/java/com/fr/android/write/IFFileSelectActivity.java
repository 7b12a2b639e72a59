/*
 * Shows the device's JPEG and PNG images in a four-column grid, lets the user pick some, uploads
 * each pick and returns the server's answers as an attachment value. onCreate reads the row,
 * column, report and session extras, builds a top bar with a cancel button, a bottom bar with a
 * confirm button and a counter, and places the grid between them. It then fills gridItemList from
 * the media store. The grid's click listener keeps the selection in the adapter; the confirm
 * button reads it back, uploads every image and sets RESULT_OK only after all uploads answer.
 */
package com.fr.android.write;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.app.widgets.IFIOSWaitingDialog;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.tools.BugTraceActivity;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class IFFileSelectActivity extends BugTraceActivity {
    public static final int PIC_WIDTH = 300;

    /**
     * View ids for the top and bottom bars, so the grid can be placed below and above them with
     * RelativeLayout rules.
     */
    private int topid = 10;
    private int bottomid = 11;
    private int backLeftId = 12;
    /**
     * Cell position read from the "row" and "col" extras, -1 when absent, and echoed back in every
     * result intent.
     */
    protected int row;
    protected int col;

    private String sessionID;
    private int reportIndex;
    private TextView hasSelectedNumber;

    private boolean isSubmit;
    private boolean singleSelect = false;

    private PictureGridAdapter gridAdapter;
    /**
     * One map per image, in grid order, with keys "path" (full file path) and "name" (file name
     * before its first dot). The adapter's selected indices point into this list.
     */
    private ArrayList<HashMap<String, String>> gridItemList = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParameter();
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundColor(Color.rgb(240, 243, 250));
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        createTopBar(this, relativeLayout);
        // The grid's BELOW and ABOVE rules refer to the ids topid and bottomid, which these two
        // bars set.
        createBottom(this, relativeLayout);
        createCenter(this, relativeLayout);
        createGridList();
        setContentView(relativeLayout);
    }

    private void initParameter() {
        Intent intent = getIntent();
        // Missing row or col becomes -1; reportIndex defaults to 0, and both mode flags default to
        // false.
        row = intent.getIntExtra("row", -1);
        col = intent.getIntExtra("col", -1);
        reportIndex = intent.getIntExtra("reportIndex", 0);
        isSubmit = intent.getBooleanExtra("isSubmit", false);
        sessionID = intent.getStringExtra("sessionid");
        singleSelect = intent.getBooleanExtra("singleSelect", false);
    }


    /**
     * 首先创建顶端的栏目
     *
     * @param context      创建组件的context
     * @param parentLayout 需要加入顶端栏目的relativeLayout
     */
    private void createTopBar(Context context, RelativeLayout parentLayout) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        parentLayout.addView(layout);
        layout.setId(topid);
        TextView back = new TextView(context);
        back.setText("取消");
        back.setGravity(Gravity.RIGHT);
        back.setTextSize(16);
        back.setPadding(10, 10, 10, 10);
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        back.setLayoutParams(params);
        layout.addView(back);
        // Cancel returns row, col and reportIndex with RESULT_CANCELED.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("row", row);
                intent.putExtra("col", col);
                intent.putExtra("reportIndex", reportIndex);
                setResult(RESULT_CANCELED, intent);
                IFFileSelectActivity.this.finish();
            }
        });
    }
    
    @Override 
    public void onBackPressed(){
		// Back press also cancels, but its result intent carries only row and col.
		Intent back = new Intent();
		back.putExtra("row", row);
		back.putExtra("col", col);
    	setResult(RESULT_CANCELED, back);
    	super.onBackPressed();
    }

    /**
     * 创建中央部位图片添加的gridview
     */
    private void createCenter(Context context, RelativeLayout bodyLayout) {
        GridView pictureGrid = new GridView(context);
        pictureGrid.setBackgroundColor(Color.WHITE);
        // Four columns with 2-pixel gaps. The rules below stretch the grid between the top bar and
        // the bottom bar.
        pictureGrid.setNumColumns(4);
        pictureGrid.setHorizontalSpacing(2);
        pictureGrid.setVerticalSpacing(2);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.BELOW, topid);
        params.addRule(RelativeLayout.ABOVE, bottomid);
        pictureGrid.setLayoutParams(params);
        gridAdapter = new PictureGridAdapter(context, gridItemList);
        pictureGrid.setAdapter(gridAdapter);
        pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped cell's holder comes from the view's tag, so the adapter must have
                // stored a PictureViewHolder there. Only that cell's mark image is changed
                // directly.
                PictureGridAdapter.PictureViewHolder holder = (PictureGridAdapter.PictureViewHolder) view.getTag();
                // Tapping an already selected image unselects it, in either mode.
                if (gridAdapter.isSelected(i)) {
                    gridAdapter.removeSelected(i);
                    holder.selectedImage.setImageDrawable(IFResourceUtil.getDrawableById(context,"multi_unselect"));
                } else {
                    // Single-select clears the old choice and refreshes the whole grid, so the
                    // previously marked cell redraws as unselected. E.g. tapping item 5 after item
                    // 2 leaves only 5 selected.
                    if (singleSelect) {
                        gridAdapter.removeAllSelected();
                        gridAdapter.addSelected(i);
                        holder.selectedImage.setImageDrawable(IFResourceUtil.getDrawableById(context,"multi_select"));
                        gridAdapter.notifyDataSetChanged();
                    } else {
                        // Multi-select allows at most 8 images. A ninth tap is ignored and leaves
                        // the counter unchanged.
                        if (gridAdapter.selectedNumber() >= 8) {
                            return;
                        }
                        gridAdapter.addSelected(i);
                        holder.selectedImage.setImageDrawable(IFResourceUtil.getDrawableById(context,"multi_select"));
                    }
                }
                // The counter shows the adapter's selection size after each change, e.g. "3" after
                // three picks.
                if(hasSelectedNumber!=null){
                    hasSelectedNumber.setText(""+gridAdapter.selectedNumber());
                }
            }
        });
        bodyLayout.addView(pictureGrid);
    }

    /**
     * 创建底部的包含确定等按钮，以及顶部的已经选择了多少的圆圈控件
     *
     * @param context      创建组件的context
     * @param parentLayout 需要加入底部的relativeLayout
     */
    private void createBottom(Context context, RelativeLayout parentLayout) {
        RelativeLayout bottomLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        bottomLayout.setLayoutParams(params);
        bottomLayout.setId(bottomid);
        bottomLayout.setBackgroundColor(Color.rgb(240, 243, 250));
        parentLayout.addView(bottomLayout);
        RelativeLayout rightLayout = new RelativeLayout(context);
        rightLayout.setBackgroundColor(Color.BLUE);
        bottomLayout.addView(rightLayout);

        RelativeLayout.LayoutParams rightParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightLayout.setLayoutParams(rightParam);
        TextView makeSure = new TextView(context);
        makeSure.setText("确定");
        makeSure.setTextSize(20);
        makeSure.setPadding(10, 10, 10, 10);
        makeSure.setBackgroundColor(Color.rgb(193, 226, 240));
        makeSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The result reuses the intent that started the activity, so its original extras
                // travel back along with the ones added here.
                final Intent intent = getIntent();
                intent.putExtra("row", row);
                intent.putExtra("col", col);
                intent.putExtra("reportIndex", reportIndex);
                intent.putExtra("sessionid", sessionID);
                final List<Integer> selectedlist = gridAdapter.getSelectedList();
                // attid holds one server answer per selected image, in selection order. answered
                // is a one-element array so the callbacks below can count answers. With nothing
                // selected the loop never runs and the activity stays open.
                final String[] attid = new String[selectedlist.size()];
                final int[] answered = new int[1];
                for (int i = 0; i < selectedlist.size(); i++) {
                	final int last = i;
                    BitmapFactory.Options opts=new BitmapFactory.Options();
                    // Decoding with inSampleSize 10 loads a much smaller bitmap than the full
                    // image file.
                    opts.inSampleSize=10;
                    opts.inJustDecodeBounds = false;
                    String filePath = gridItemList.get(selectedlist.get(i)).get("path");
                    final Bitmap bp = BitmapFactory.decodeFile(filePath,opts);
                    // If any selected file can't be decoded, the whole pick is cancelled and the
                    // loop stops. Uploads already started for earlier images are not stopped by
                    // this.
                    if (bp == null) {
                        IFLogger.error("error in decode image");
                        setResult(RESULT_CANCELED, intent);
                        finish();
                        return;
                    }
                    HashMap<String, String> maps = new HashMap<String, String>();
                    
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Each image is sent as JPEG at quality 60, Base64-encoded and then
                    // URL-encoded as UTF-8 under "image", with the file name under "name".
                    bp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                    String lastString = Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
					try {
						maps.put("image", URLEncoder.encode(lastString, "utf-8"));
						maps.put("name", gridItemList.get(selectedlist.get(i)).get("name"));
					} catch (UnsupportedEncodingException e) {
						
						IFLogger.error("error in upload image");
					}
                    // A waiting dialog is created and shown for each image and dismissed when its
                    // upload answers.
                    final IFIOSWaitingDialog waitingDialog = IFIOSWaitingDialog.createDialog(IFFileSelectActivity.this);
                    waitingDialog.show();
                    // Each image is posted in its own request to the current URL, so the answers
                    // can arrive in any order.
                    IFNetworkHelper.loadTextString(IFContextManager.getCurrentUrl(), "fs_mobile_main", "uploadattach", maps, new Callback<String>() {
                        @Override
                        public void load(String data) {
                            waitingDialog.dismiss();
                            if (data != null) {
                                // last fixes this image's slot, so attid keeps selection order
                                // even when answers arrive out of order. A null answer only
                                // dismisses the dialog and is not counted.
                                attid[last] = data;
                                answered[0]++;
                                // The result is set and the activity finished when every upload
                                // has returned data.
                                if(answered[0] == selectedlist.size()){
                                    intent.putExtra("type", "Attachment");
                                    // A single image gives its id as is. Several are joined with
                                    // commas: answers a, b, c give "a,b,c" for both value and
                                    // realValue.
                                    if(attid.length == 1){
                                        intent.putExtra("value", attid[0]);
                                        intent.putExtra("realValue", attid[0]);
                                    }else{
                                        intent.putExtra("value", IFStringUtils.join(",", attid));
                                        intent.putExtra("realValue",IFStringUtils.join(",", attid));
                                    }
                                    setResult(RESULT_OK, intent);
                                    waitingDialog.dismiss();
                                    finish();
                                }

                            }
                        }

                        @Override
                        public void loadFail() {
                            // One failed upload cancels the whole pick and closes the activity,
                            // even while other uploads are still pending.
                            waitingDialog.dismiss();
                            setResult(RESULT_CANCELED, intent);
                            finish();
                        }
                    });

                }
            }
        });
        rightLayout.addView(makeSure);

        hasSelectedNumber = new TextView(context);
        // Counter bubble next to the confirm button. It starts at "0" and is updated by the grid
        // listener.
        hasSelectedNumber.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "selectnumber"));
        hasSelectedNumber.setGravity(Gravity.CENTER);
        hasSelectedNumber.setText("0");


        rightLayout.addView(hasSelectedNumber);
    }


    /**
     * 创建gridlist
     */
    private void createGridList() {
        // Queries the external image store for files whose MIME type is image/jpg, image/jpeg or
        // image/png. Only the file path column is read, and rows are sorted by modification date
        // in SQL's default ascending order.
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String key_MIME_TYPE = MediaStore.Images.Media.MIME_TYPE;
        String key_DATA = MediaStore.Images.Media.DATA;
        ContentResolver mContentResolver = getContentResolver();
        String where = key_MIME_TYPE + "=? or " + key_MIME_TYPE + "=? or " + key_MIME_TYPE + "=?";
        String[] whereParams = new String[]{"image/jpg", "image/jpeg", "image/png"};
        String orderString = MediaStore.Images.Media.DATE_MODIFIED;
        Cursor cursor = mContentResolver.query(mImageUri, new String[]{key_DATA},
                where,
                whereParams,
                orderString);

        // moveToFirst fails on an empty result, leaving the list empty. Otherwise the loop walks
        // backwards from the last row, so the most recently modified images come first in the
        // grid.
        if (cursor.moveToFirst()) {
            if (cursor.moveToLast()) {
                HashSet<String> cachePath = new HashSet<String>();
                do {
                    String path = cursor.getString(0);
                    File parentFile = new File(path).getParentFile();
                    String pathString = parentFile.getAbsolutePath();
                    HashMap<String, String> hash = new HashMap<String, String>();
                    hash.put("path", path);
                    // The name is the last path segment up to its first dot, e.g.
                    // "/sdcard/DCIM/a.b.jpg" gives "a".
                    String[] paths = path.split("/");
                    String end = paths[paths.length - 1];
                    hash.put("name", end.substring(0, end.indexOf(".")));
                    gridItemList.add(hash);
                    if (!cachePath.contains(pathString)) {
                        cachePath.add(pathString);
                    }
                } while (cursor.moveToPrevious());
            }
        }
        cursor.close();
    }


}
