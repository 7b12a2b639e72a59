/*
 * Binds a list of MajorInfo to two-column rows showing the major name and its registered count
 * (ybd). The caller's list is used as it is, and rows are built from it on demand. Each inflated
 * row keeps its text views in a ViewHolder tag, so a recycled row only needs its text set again.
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
 * Majors of a department with the number of students registered.
 */
public class DepartmentBdListAdapter extends BaseAdapter {
	
	private Context context;
	private List<MajorInfo> majorList;
	
	public DepartmentBdListAdapter(Context context, List<MajorInfo> majorList) {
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
		// A null convertView means there is no row to recycle, so one is inflated and its views
		// are looked up once.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.department_bd_list_row, null);
			viewHolder = new ViewHolder();
			viewHolder.zymc = (TextView) convertView.findViewById(R.id.department_bd_list_zymc);
			viewHolder.ybd = (TextView) convertView.findViewById(R.id.department_bd_list_ybd);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MajorInfo majorInfo = majorList.get(position);
		viewHolder.zymc.setText(majorInfo.getZymc());
		// ybd is an int, so it is turned into text first; setText with an int would look up a
		// string resource with that id instead. For example, 12 shows as "12".
		viewHolder.ybd.setText(String.valueOf(majorInfo.getYbd()));
		return convertView;
	}
	
	class ViewHolder {
		TextView zymc;
		TextView ybd;
	}
}
