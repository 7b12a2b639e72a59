/*
 * Adapts a list of items to an adapter view and leaves the building of each tile to a subclass.
 * getView makes a new ImageViewHolder with a target size of IFHelper.dip2px of 120, passes it with
 * the item to convert, and returns the view that convert left in the holder.
 */
package com.fr.android.ui.imageupload.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fr.android.stable.IFHelper;

import java.util.List;

/**
 * An adapter over a list of items whose tiles a subclass builds in convert, through a fresh
 * ImageViewHolder per tile.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	private static final int TILE_SIZE = 120;

	protected final Context context;
	protected final List<T> datas;

	public CommonAdapter(Context context, List<T> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call, so convertView is never reused. convert must set
		// mConvertView, because that field is what this returns as the tile.
		ImageViewHolder holder = new ImageViewHolder(IFHelper.dip2px(context, TILE_SIZE));
		convert(holder, getItem(position));
		return holder.mConvertView;
	}

	public abstract void convert(ImageViewHolder holder, T item);
}
