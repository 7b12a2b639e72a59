/*
 * Feeds a ViewPager from a list of ImageViews supplied by the caller. Each page is the list's view
 * at that position: it is added to the pager's container when the pager asks for it and removed
 * when the pager drops it.
 */
package com.fx.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pager over the SlideView images, one image per page.
 */
public class SlideViewAdapter extends PagerAdapter {
	
	private Context context;
	/**
	 * The list is held as given, so changing it later needs notifyDataSetChanged on this adapter.
	 */
	private List<ImageView> imageViewList;
	
	public SlideViewAdapter(Context context, List<ImageView> imageViewList) {
		this.context = context;
		this.imageViewList = imageViewList;
	}

	@Override
	public int getCount() {
		return imageViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity is enough here because instantiateItem returns the ImageView itself as the
		// page's key object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = imageViewList.get(position);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
