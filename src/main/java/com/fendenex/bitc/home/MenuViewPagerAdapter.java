/*
 * Pages a list of prebuilt GridViews. instantiateItem adds the page's grid to the container and
 * returns the grid itself as the page key, and destroyItem removes it. isViewFromObject compares
 * by identity because view and key are the same object.
 */
package com.fendenex.bitc.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * Menu pager, one grid of menu items per page.
 */
public class MenuViewPagerAdapter extends PagerAdapter {
	
	private Context context;
	private List<GridView> gridViewList;
	
	public MenuViewPagerAdapter(Context context, List<GridView> gridViewList) {
		this.context = context;
		this.gridViewList = gridViewList;
	}

	@Override
	public int getCount() {
		return gridViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The caller builds the grids and they are reused, so a grid must have no other parent
		// when it is added here.
		GridView gridView = gridViewList.get(position);
		container.addView(gridView);
		return gridView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
