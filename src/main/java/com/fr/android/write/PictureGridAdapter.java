/*
 * Backs a picture grid. getView builds each tile once as a RelativeLayout holding the thumbnail
 * and a mark in the top right corner. It keeps those views in a PictureViewHolder set as the
 * tile's tag and refills them when the tile is reused. The selection holds adapter positions, not
 * paths, and the picker changes it through addSelected and removeSelected. getView reads the
 * selection to pick the mark's drawable, so the grid must be redrawn after a change before the
 * change shows.
 */
package com.fr.android.write;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The tiles of the device's pictures in the attachment picker: a thumbnail of each item's "path"
 * with a mark that shows whether it is chosen. The chosen positions are kept in the order they
 * were chosen.
 */
public class PictureGridAdapter extends BaseAdapter {

	private static final int TILE_SIZE = 80;

	private final Context context;
	private final ArrayList<HashMap<String, String>> items;
	/**
	 * addSelected keeps duplicates out of this list.
	 */
	private final List<Integer> selected = new ArrayList<Integer>();

	/**
	 * The tile's views; the picker changes the mark when a tile is tapped.
	 */
	public static class PictureViewHolder {
		private ImageView picture;
		public ImageView selectedImage;
	}

	public PictureGridAdapter(Context context, ArrayList<HashMap<String, String>> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PictureViewHolder holder;
		// A recycled tile is reused only when its tag is a PictureViewHolder; anything else gets a
		// new tile.
		if (convertView != null && convertView.getTag() instanceof PictureViewHolder) {
			holder = (PictureViewHolder) convertView.getTag();
		} else {
			int size = IFHelper.dip2px(context, TILE_SIZE);
			RelativeLayout tile = new RelativeLayout(context);
			// These are AbsListView params because the tile is a direct child of the grid. The
			// height is fixed at IFHelper.dip2px of 80 and the width fills the column.
			tile.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
			holder = new PictureViewHolder();
			holder.picture = new ImageView(context);
			holder.picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
			tile.addView(holder.picture, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
			holder.selectedImage = new ImageView(context);
			RelativeLayout.LayoutParams markParams = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 24), IFHelper.dip2px(context, 24));
			markParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			markParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			tile.addView(holder.selectedImage, markParams);
			tile.setTag(holder);
			convertView = tile;
		}
		// The picture is decoded again on each bind. A null path or an unreadable file gives a
		// null bitmap, which also clears a reused tile's old picture.
		holder.picture.setImageBitmap(thumbnail(getItem(position).get("path")));
		holder.selectedImage.setImageDrawable(IFResourceUtil.getDrawableById(context, isSelected(position) ? "multi_select" : "multi_unselect"));
		return convertView;
	}

	private Bitmap thumbnail(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only every eighth pixel in each direction is read, so a 4000x3000 photo decodes at
		// 500x375.
		options.inSampleSize = 8;
		return BitmapFactory.decodeFile(path, options);
	}

	public boolean isSelected(int position) {
		return selected.contains(position);
	}

	public void addSelected(int position) {
		if (!selected.contains(position)) {
			selected.add(position);
		}
	}

	public void removeSelected(int position) {
		// Integer.valueOf makes this call remove(Object). With [5, 2], removing position 2 leaves
		// [5], where remove(int) would try index 2 and throw.
		selected.remove(Integer.valueOf(position));
	}

	public void removeAllSelected() {
		selected.clear();
	}

	public int selectedNumber() {
		return selected.size();
	}

	/**
	 * The chosen positions, in the order they were chosen.
	 */
	public List<Integer> getSelectedList() {
		// This returns a copy, so the caller cannot change the selection through it.
		return new ArrayList<Integer>(selected);
	}
}
