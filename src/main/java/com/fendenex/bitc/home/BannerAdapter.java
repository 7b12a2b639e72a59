package com.fendenex.bitc.home;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Banner pager, one image view per page. Keeps the given list: the caller refills it and then
 * calls notifyDataSetChanged.
 */
public class BannerAdapter extends PagerAdapter {
	
	private List<SimpleDraweeView> list;
	
	public BannerAdapter(List<SimpleDraweeView> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		SimpleDraweeView view = list.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * A refill puts new views in the list, so pages whose view is gone are rebuilt.
	 */
	@Override
	public int getItemPosition(Object object) {
		int index = list.indexOf(object);
		return index >= 0 ? index : POSITION_NONE;
	}
}
