/*
 * Binds image file names from one directory into grid cells, each a freshly built layout with a
 * cropped thumbnail and a tick icon in its top-right corner. Tapping a thumbnail goes through
 * clickAction, which toggles the file in two static lists shared by every adapter instance: full
 * paths in mSelectedImage and bare names in mSelectedName, kept in the same order. In
 * single-choice mode the views last marked as selected are reset so only one entry remains;
 * otherwise selections add up. After each toggle the optional SelectHandler is told to resync its
 * count, and convert re-applies the selected look to cells whose path is already in the list.
 */
package com.fr.android.ui.imageupload.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

import java.util.LinkedList;
import java.util.List;

public class ImageGridAdapter extends CommonAdapter<String> {
    /**
     * The tick and thumbnail views last shown as selected, kept so that single-choice mode can put
     * them back to the unselected look when another image is picked.
     */
    private ImageView previousChoice;
    private ImageView previousImage;
    private SelectHandler handler;
    private boolean singleChoose = false;
    private String mDirPath;
    private Context mContext;
    private int imageHeight;
    private int inagePadding;
    //用户选择的图片，存储为图片的完整路径
    public static List<String> mSelectedImage = new LinkedList<String>();
    /**
     * Holds the bare file names in step with mSelectedImage; because both lists are static, a
     * selection made through one adapter is seen, and cleared, by all of them. E.g. dirPath
     * "/sdcard/DCIM" and item "a.jpg" put "/sdcard/DCIM/a.jpg" in the path list and "a.jpg" here.
     */
    public static List<String> mSelectedName = new LinkedList<String>();


    public ImageGridAdapter(Context context, List<String> mDatas, String dirPath) {
        super(context, mDatas);
        mDirPath = dirPath;
        mContext = context;
        // Thumbnail height is 120 dp converted to pixels for this screen density, and it is used
        // for every cell.
        imageHeight = IFHelper.dip2px(context, 120);
        inagePadding = IFHelper.dip2px(context, 3);
    }

    public void setSelectHandler(SelectHandler handler){
        this.handler = handler;
    }

    public void clearSelected(){
        mSelectedImage.clear();
        mSelectedName.clear();
    }

    @Override
    public void convert(final ImageViewHolder holder, final String item) {
        // A new layout is built on every call and assigned to holder.mConvertView, so cell views
        // are not reused between bindings.
        RelativeLayout layout = new RelativeLayout(mContext);
        layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final ImageView mImageView = new ImageView(mContext);
        RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
        mImageView.setLayoutParams(imgLp);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setBackgroundResource(IFResourceUtil.getDrawableId(mContext, "fr_pic_empty"));
        layout.addView(mImageView);

        final ImageView mSelect = new ImageView(mContext);
        RelativeLayout.LayoutParams selectLp = new RelativeLayout.LayoutParams(IFHelper.dip2px(mContext, 26), IFHelper.dip2px(mContext, 26));
        selectLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        selectLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mSelect.setLayoutParams(selectLp);
        mSelect.setBackgroundDrawable(null);
        mSelect.setImageResource(IFResourceUtil.getDrawableId(mContext, "fr_pic_unselected"));
        layout.addView(mSelect);

        holder.mConvertView = layout;
        holder.mConvertView.setTag(holder);
        // The image is loaded by its full path, the same string form that is stored in
        // mSelectedImage and used for the contains checks.
        holder.setImageByUrl(mImageView, mDirPath + "/" + item);

        mImageView.setColorFilter(null);

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAction(mSelect, mImageView, item);
            }
        });

        // 已经选择过的图片，显示出选择过的效果
        if (mSelectedImage.contains(mDirPath + "/" + item)) {
            mSelect.setImageResource(IFResourceUtil.getDrawableId(mContext, "fr_pic_selected"));
            mImageView.setColorFilter(Color.parseColor("#77000000"));
            // Recording the views here lets single-choice mode reset this cell later, even when it
            // was selected before the grid was shown.
            this.previousChoice = mSelect;
            this.previousImage = mImageView;
        }
    }

    private void clickAction(ImageView mSelect, ImageView mImageView, String item){
        // 已经选择过该图片
        if (mSelectedImage.contains(mDirPath + "/" + item)) {
            mSelectedImage.remove(mDirPath + "/" + item);
            mSelectedName.remove(item);
            mSelect.setImageResource(IFResourceUtil.getDrawableId(mContext, "fr_pic_unselected"));
            mImageView.setColorFilter(null);
        }
        // 未选择该图片
        else {
            // In single-choice mode the views last shown as selected are reset and both lists are
            // emptied before the new item is added. Only one entry is left.
            if(singleChoose) {// singleChoice
                if(this.previousChoice != null && this.previousImage != null) {
                    this.previousChoice.setImageResource(IFResourceUtil.getDrawableId(mContext, "fr_pic_unselected"));
                    this.previousImage.setColorFilter(null);
                }
                this.previousChoice = mSelect;
                this.previousImage = mImageView;
                // Clearing after the old views are reset and before the add leaves exactly one
                // path and one name in the lists.
                mSelectedImage.clear();
                mSelectedName.clear();
            }
            // In multi-choice mode the contains check above keeps a path from being added twice.
            mSelectedImage.add(mDirPath + "/" + item);
            mSelectedName.add(item);
            // 设置图片为选中的图片
            mSelect.setImageResource(IFResourceUtil.getDrawableId(mContext, "fr_pic_selected"));
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        }
        //同步选中的图片数量
        if(this.handler != null) {
            // Called after both adding and removing, so the handler can read the new size of the
            // lists.
            this.handler.syncSelectedNum();
        }
    }

    public List<String> getSelected() {
        // Returns the shared static list itself, so a caller that changes it changes the selection
        // for every adapter.
        return mSelectedImage;
    }

    public List<String> getSelectedName() {
        return mSelectedName;
    }

    public void setSingleChoose(boolean b) {
        this.singleChoose = b;
    }
}
