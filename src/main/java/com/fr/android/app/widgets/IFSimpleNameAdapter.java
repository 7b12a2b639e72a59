/*
 * Shows report covers in a grid, where each data map carries "name", "image" (a resource name or
 * cover url), "id" and an "update" flag. getView gets each cover from getMergedCover, which calls
 * getBitmap to fill the shared bitmap field and then draws selection and update badges into its
 * corners. getBitmap tries, in order, a local cover file, a bundled drawable, the cover cached in
 * the database, and finally a server fetch. A fetch shows a default cover at once, and its
 * callback later finds the cell's ImageView by its image-url tag, replaces the picture and writes
 * the cover to "cover_table". The boolean arrays and the count nums track per-item selection and
 * update badges by position.
 */
package com.fr.android.app.widgets;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.activity.IFMainPageGridItem4Phone;
import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IFSimpleNameAdapter extends BaseAdapter {

    /**
     * Image values shorter than this are not taken as urls, so a local cover file is tried first.
     */
    protected static final int MIN_URL_LENGTH = 5;
	protected LayoutInflater mInflater;
	protected List<Map<String, Object>> data;
	protected Context context;
	protected int coverWidth;
	protected int coverHeight;
	protected int decorationSize;
    /**
     * Per-position selection flags, sized once from the data in the constructor.
     */
    protected boolean[] isChice;
    protected boolean[] hasUpdate;
    /**
     * Number of currently selected items, kept in step by chiceState and reset by cancelSelect and
     * deleteElement.
     */
    protected int nums;
    /**
     * Output of getBitmap and of the fetch callbacks; each call overwrites it, so it must be read
     * right after getBitmap returns.
     */
    protected Bitmap bitmap = null;

    protected BitmapFactory.Options bitMapOptions = new BitmapFactory.Options();
    /**
     * Used only to find the cell ImageView tagged with a cover url when a fetched cover arrives.
     */
    protected GridView gridview;

	public IFSimpleNameAdapter(Context context, List<Map<String, Object>> data, GridView gridview) {
	    this.data = data;
		// The context must be an Activity, or this cast throws.
		this.mInflater = ((Activity) context).getLayoutInflater();
	    this.context = context;
        this.gridview = gridview;

        isChice = new boolean[data.size()];
        hasUpdate = new boolean[data.size()];
        for(int i = 0; i < data.size(); i++) {
            isChice[i] = false;
            // Every map needs a non-null "update" value; toString lets both the Integer 1 and the
            // String "1" count as an update.
            hasUpdate[i] = IFComparatorUtils.equals(data.get(i).get("update").toString(), "1");
        }
        initSize();
	}

	protected void initSize(){
	    // Covers are 132x92dp and the corner badges are 20dp, all converted to pixels.
	    this.coverWidth = IFHelper.dip2px(context, 132);
        this.coverHeight = IFHelper.dip2px(context, 92);
        this.decorationSize = IFHelper.dip2px(context, 20);
	}

    public int getNums() {
        return nums;
    }

    @Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IFMainPageGridItem4Phone itemView;
		ViewHolder holder;
		if (convertView == null) {
	        itemView = new IFMainPageGridItem4Phone(context);
	        convertView = itemView;
			holder = new ViewHolder();
			holder.image = itemView.getImage();
			holder.title = itemView.getText();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText((String)data.get(position).get("name"));
	    holder.image.setImageBitmap(getMergedCover(position));
	    // The image-url tag lets the fetch callbacks locate this ImageView with findViewWithTag.
	    holder.image.setTag(data.get(position).get("image"));

		return convertView;
	}

    public void chiceState(int post) {
        // Toggles one item and adjusts the count; for example, with nums at 2, selecting an
        // unselected item makes it 3.
        isChice[post] = !isChice[post];
        nums = nums + (isChice[post] ? 1 : -1);
        this.notifyDataSetChanged();
    }

    public void cancelSelect() {
        for (int i = 0; i < isChice.length; i++) {
            isChice[i] = false;
        }
        nums = 0;
        this.notifyDataSetChanged();
    }

    /**
     * Clears every selection and count and then redraws the grid.
     */
    public void notifyDataDelete(){
        cancelSelect();
        this.notifyDataSetChanged();
    }

	/**
	 * Example: flags [F,T,T,F] over A,B,C,D keep A (flag 0), remove B and C (flag reaches 2), then
	 * copy hasUpdate[3] into slot 1 for D; the selection array itself is left as it was.
	 */
	public void deleteElement(boolean[] isChoice) {
		int flag = 0;
		for (int j = 0; j < data.size(); j++) {
			if (j + flag < isChoice.length) {
				if (isChoice[j + flag] && data.get(j) != null) {
					data.remove(j--);
					flag++;
					continue;
				}
			}
			// Move the kept item's update flag to its new position.
			if (j + flag < hasUpdate.length) {
				hasUpdate[j] = hasUpdate[j + flag];
			}
		}
		nums = 0;
	}

    public boolean[] isChoice() {
        return isChice;
    }

    protected void getBitmap(String coverName, String bitmapUrl, int post) {
        bitmap = null;
        // A local cover file is used only for a short or empty image value, a non-empty cover name
        // and a file that decodes.
        if (bitmapUrl.length() < MIN_URL_LENGTH && IFStringUtils.isNotEmpty(coverName)) {
            File file = IFFileDealer.getCover(context, coverName);
            if (file.canRead()) {
                Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
                if (bmp != null) {
                    bitmap = bmp;
                    return;
                }
            }
        }
        // An empty image value falls back to a bundled drawable.
        if (IFStringUtils.isEmpty(bitmapUrl)) {
            bitmap = ((BitmapDrawable) IFResourceUtil.getDrawableById(context, "a")).getBitmap();
        } else {
            try {
                // The image value is first tried as a bundled drawable name; if that lookup or
                // cast throws, the cover comes from the cache or the server.
                bitmap = ((BitmapDrawable) IFResourceUtil.getDrawableById(context, bitmapUrl)).getBitmap();
            } catch (Exception e) {
                // not a bundled drawable: use the cached cover, or fetch it from the server
                IFCacheManager cacheManager = new IFCacheManager(context);
                String nodeId = data.get(post).get("id").toString();
                JSONObject jsonObj = cacheManager.getCoverById(nodeId);
                String url = jsonObj.optString("url", "");
                String base64 = jsonObj.optString("image", "");
                if (IFStringUtils.isNotEmpty(url)) {
                    // A cached url equal to the requested one decodes the stored Base64 image; a
                    // different url fetches and updates the row; no cached row fetches and inserts
                    // one.
                    if (IFComparatorUtils.equals(url, bitmapUrl)) {
                        byte[] bitmapArray;
                        bitmapArray = Base64.decode(base64, Base64.DEFAULT);
                        bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length, bitMapOptions);
                    } else {
                        getAndUpdateCover(nodeId, bitmapUrl, post);
                    }
                } else {
                    getAndInsertCover(nodeId, bitmapUrl, post);
                }
            }
        }
    }

    protected Bitmap getMergedCover(int position){
        Bitmap selectionDecoration;
        Bitmap updateDecoration;
        String bitmapUrl = (String) data.get(position).get("image");

        // The cover file name is the current server followed by the node id, so the same id on two
        // servers maps to two files.
        String coverName = IFContextManager.getCurrentServer() + data.get(position).get("id");

        getBitmap(coverName, bitmapUrl, position);
        if (isChice[position]) {
            selectionDecoration = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "button_server_ok"));
            // Badge corner 0 marks selection and corner 1 marks an update.
            bitmap = IFUIHelper.addCornerDecoration(bitmap, selectionDecoration, coverWidth, coverHeight, decorationSize, 0);
        }
        if (hasUpdate[position]) {
            updateDecoration = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "update_decoration"));
            bitmap = IFUIHelper.addCornerDecoration(bitmap, updateDecoration, coverWidth, coverHeight, decorationSize, 1);
        }
        return bitmap;
    }

    protected Bitmap getMergedCoverAsync(Bitmap bmp, int position){
        Bitmap selectionDecoration;
        Bitmap updateDecoration;

        // A null bitmap is returned unchanged, with no badges.
        if(bmp == null) {
            bmp = null;
        }
        else{
            if(isChice[position]){
                selectionDecoration = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "button_server_ok"));
                bmp = IFUIHelper.addCornerDecoration(bmp, selectionDecoration, coverWidth, coverHeight, decorationSize, 0);
            }
            if(hasUpdate[position]){
                updateDecoration = BitmapFactory.decodeResource(context.getResources(),IFResourceUtil.getDrawableId(context,"update_decoration"));
                bmp = IFUIHelper.addCornerDecoration(bmp, updateDecoration, coverWidth, coverHeight, decorationSize, 1);
            }
        }

        return bmp;
    }

    protected void getAndInsertCover(final String nodeid, final String bitmapUrl, final int post) {
        // Shows a default cover at once; the callback swaps in the real cover when it arrives.
        bitmap = ((BitmapDrawable) IFResourceUtil.getDrawableById(context, "defaultcover2x")).getBitmap();
        Map<String, String> others = new HashMap<String, String>();
        // The server's "id" parameter carries the cover url, not the node id.
        others.put("id", bitmapUrl);
        IFNetworkHelper.loadTextString(IFLoginInfo.getInstance(context).getServerUrl(), "fs_mobile_main", "get_report_cover", others, new Callback<String>() {
            public void load(String data) {
                // The callback runs after getView has returned, so it only reuses the shared field
                // and does not affect the bitmap already shown.
                if (bitmap != null) {
                    bitmap = null;
                }
                byte[] bitmapArray;
                bitmapArray = Base64.decode(data, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length, bitMapOptions);
                // If no view currently carries this tag, only the database is written.
                ImageView cover = (ImageView) gridview.findViewWithTag(bitmapUrl);
                if (cover != null) {
                    cover.setImageBitmap(getMergedCoverAsync(bitmap, post));
                }
                IFCacheManager cacheManager = new IFCacheManager(context);
                // Adds a new row, whereas getAndUpdateCover overwrites the existing row for this
                // node.
                cacheManager.insert4Table("cover_table", loadContentValues(nodeid, bitmapUrl, data));
            }

            // On failure the default cover stays and nothing is cached.
            public void loadFail() {
            }
        });
    }

    protected void getAndUpdateCover(final String nodeid, final String bitmapUrl, final int post) {
        bitmap = ((BitmapDrawable) IFResourceUtil.getDrawableById(context, "defaultcover2x")).getBitmap();
        Map<String, String> others = new HashMap<String, String>();
        others.put("id", bitmapUrl);
        IFNetworkHelper.loadTextString(IFLoginInfo.getInstance(context).getServerUrl(), "fs_mobile_main", "get_report_cover", others, new Callback<String>() {
            public void load(String data) {
                if (bitmap != null) {
                    bitmap = null;
                }
                byte[] bitmapArray;
                bitmapArray = Base64.decode(data, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length, bitMapOptions);
                ImageView cover = (ImageView) gridview.findViewWithTag(bitmapUrl);
                if (cover != null) {
                    cover.setImageBitmap(getMergedCoverAsync(bitmap, post));
                }
                IFCacheManager cacheManager = new IFCacheManager(context);
                cacheManager.update4Table("cover_table", loadContentValues(nodeid, bitmapUrl, data));
            }

            public void loadFail() {
            }
        });
    }

    /**
     * One row of the cover table: node id, cover url and the cover image as Base64 text.
     */
    protected ContentValues loadContentValues(String id, String url, String image) {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("url", url);
        cv.put("image", image);
        return cv;
    }

	protected final static class ViewHolder {
		public ImageView image;
		public TextView title;
	}
}
