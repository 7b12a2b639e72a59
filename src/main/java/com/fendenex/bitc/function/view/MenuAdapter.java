/*
 * Adapts a list of MenuItem to grid cells that show each item's name and icon. getView inflates a
 * cell only when no recycled view is given. It keeps the cell's two views in a ViewHolder stored
 * as the tag and rebinds text and image on each call.
 */
package com.fendenex.bitc.function.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendenex.bitc.R;
import com.fendenex.bitc.menu.model.MenuItem;

import java.util.List;

/**
 * Grid of all function menus. Keeps the given list, so items the caller adds show after
 * notifyDataSetChanged. The icon is the drawable id set from MenuConfig.iconMap.
 */
public class MenuAdapter extends BaseAdapter {
	private Context context;
	private List<MenuItem> list;
	
	public MenuAdapter(Context context, List<MenuItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the layout root's own layout parameters are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.home_menu_item, null);
			holder = new ViewHolder();
			holder.menuNameTv = (TextView) convertView.findViewById(R.id.home_menu_item_name);
			holder.menuIv = (ImageView) convertView.findViewById(R.id.home_menu_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MenuItem menuItem = list.get(position);
		holder.menuNameTv.setText(menuItem.getMenuName());
		// iconRes stays 0 for an item whose icon was given only by name.
		holder.menuIv.setImageResource(menuItem.getIconRes());
		return convertView;
	}

	class ViewHolder {
		TextView menuNameTv;
		ImageView menuIv;
	}
}
