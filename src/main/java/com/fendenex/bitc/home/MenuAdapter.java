/*
 * Adapter that shows one page of at most eight menu items, drawing each item's name and an icon
 * looked up by name among the app's drawables.
 */
package com.fendenex.bitc.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendenex.bitc.R;
import com.fendenex.bitc.menu.model.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {
	public static final int menu_page_size = 8;	//	菜单页面大小，每页显示8个；
	private Context context;
	private List<MenuItem> list;
	
	public MenuAdapter(Context context, List<MenuItem> moreList,int pageIdx) {
		this.context = context;
		list = new ArrayList<MenuItem>();
		// Page bounds are clipped to the list size; for example 19 items with pageIdx 2 give start
		// 16 and end 24, and keep items 16 to 18; a page past the end stays empty.
		int start = pageIdx * menu_page_size;	//	开始
		int end = start + menu_page_size;		//	结束
		int length = moreList.size();
		for(int i = start; i < end && i < length; i++) {
			list.add(moreList.get(i));
		}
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
		// Position within this page, not within the full menu list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated once and reused; the ViewHolder tag avoids repeating the findViewById
		// lookups.
		if (convertView == null) {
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
		// getIdentifier returns 0 when no drawable has that icon name.
		holder.menuIv.setImageResource(context.getResources().getIdentifier(menuItem.getIconName(), "drawable", context.getPackageName()));
		return convertView;
	}

	class ViewHolder {
		TextView menuNameTv;
		ImageView menuIv;
	}
}
