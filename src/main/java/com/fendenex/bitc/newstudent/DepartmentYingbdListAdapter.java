/*
 * Binds a list of MajorInfo to four-line rows: the major name, then its total, registered and
 * not-registered counts, each with a Chinese label. The caller's list is read directly. Each
 * inflated row caches its four text views in a ViewHolder held in the row's tag, so a recycled row
 * only needs its text set again.
 */
package com.fendenex.bitc.newstudent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendenex.bitc.R;

import java.util.List;

/**
 * Majors of a department with their total, registered and not registered counts.
 */
public class DepartmentYingbdListAdapter extends BaseAdapter {
	
	private Context context;
	private List<MajorInfo> majorList;
	
	public DepartmentYingbdListAdapter(Context context, List<MajorInfo> majorList) {
		this.context = context;
		this.majorList = majorList;
	}

	@Override
	public int getCount() {
		return majorList.size();
	}

	@Override
	public Object getItem(int position) {
		return majorList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated only when none can be recycled, and all four views are looked up
		// once here.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.department_yingbd_list_row, null);
			viewHolder = new ViewHolder();
			viewHolder.zymc = (TextView) convertView.findViewById(R.id.department_yingbd_list_zymc);
			viewHolder.zrs = (TextView) convertView.findViewById(R.id.department_yingbd_list_zrs);
			viewHolder.ybd = (TextView) convertView.findViewById(R.id.department_yingbd_list_ybd);
			viewHolder.wbd = (TextView) convertView.findViewById(R.id.department_yingbd_list_wbd);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MajorInfo majorInfo = majorList.get(position);
		viewHolder.zymc.setText(majorInfo.getZymc());
		// Concatenating with the label already turns the int into text, so setText receives a
		// String and no String.valueOf is needed. For example, zrs 40 shows as 总人数：40.
		viewHolder.zrs.setText("总人数：" + majorInfo.getZrs());
		viewHolder.ybd.setText("已报到：" + majorInfo.getYbd());
		viewHolder.wbd.setText("未报到：" + majorInfo.getWbd());
		return convertView;
	}
	
	class ViewHolder {
		TextView zymc;
		TextView zrs;
		TextView ybd;
		TextView wbd;
	}
}
