/*
 * Binds GradeDetail entries to rows of grade_inquiry_list_item. The getXm, getKcmc and getKcfs
 * strings are copied straight into three TextViews with no formatting. Recycled rows keep their
 * views in a ViewHolder tag, so lookups run once per inflated row. getCount and getItem treat a
 * null list as empty.
 */
package com.fendenex.bitc.query;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendenex.bitc.R;

import java.util.List;

public class GradeInquiryListAdapter extends BaseAdapter {
	
	private Context context;
	private List<GradeDetail> gradeDetailList;

	public GradeInquiryListAdapter(Context context,
			List<GradeDetail> gradeDetailList) {
		this.context = context;
		this.gradeDetailList = gradeDetailList;
	}
	
	@Override
	public int getCount() {
		return gradeDetailList != null? gradeDetailList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return gradeDetailList != null? gradeDetailList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions and move when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.grade_inquiry_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.xmView = (TextView) convertView.findViewById(R.id.grade_inquiry_xm);
			viewHolder.kcmcView = (TextView) convertView.findViewById(R.id.grade_inquiry_kcmc);
			viewHolder.kcfsView = (TextView) convertView.findViewById(R.id.grade_inquiry_kcfs);
			convertView.setTag(viewHolder);
		}else{
			// A convertView passed back by the list view was made by this adapter, so its tag is
			// always a ViewHolder.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GradeDetail gradeDetail = gradeDetailList.get(position);
		viewHolder.xmView.setText(gradeDetail.getXm());
		viewHolder.kcmcView.setText(gradeDetail.getKcmc());
		// All three views are overwritten on every call, which replaces any text left from the
		// row's previous position.
		viewHolder.kcfsView.setText(gradeDetail.getKcfs());
		return convertView;
	}
	
	public final class ViewHolder {
		public TextView xmView;
		public TextView kcmcView;
		public TextView kcfsView;
	}
}
