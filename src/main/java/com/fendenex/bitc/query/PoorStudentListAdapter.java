/*
 * Binds PoorStudent entries to rows of poor_student_list_item. The values from getXm, getBjdm and
 * getKnslxmc go unchanged into three TextViews. Rows are recycled through a ViewHolder tag, so
 * findViewById runs only for newly inflated rows. A null list counts as empty.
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

public class PoorStudentListAdapter extends BaseAdapter {

	private Context context;
	private List<PoorStudent> poorStudentList;
	
	public PoorStudentListAdapter(Context context,
			List<PoorStudent> poorStudentList) {
		this.context = context;
		this.poorStudentList = poorStudentList;
	}
	
	@Override
	public int getCount() {
		return poorStudentList != null? poorStudentList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return poorStudentList != null? poorStudentList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.poor_student_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.xmView = (TextView) convertView.findViewById(R.id.poor_student_xm);
			viewHolder.bjView = (TextView) convertView.findViewById(R.id.poor_student_bj);
			viewHolder.knslxView = (TextView) convertView.findViewById(R.id.poor_student_knslx);
			convertView.setTag(viewHolder);
		}else{
			// The tag on a recycled row is the holder created when that row was inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PoorStudent poorStudent = poorStudentList.get(position);
		viewHolder.xmView.setText(poorStudent.getXm());
		// The view field names do not match the getters: bjView receives getBjdm and knslxView
		// receives getKnslxmc.
		viewHolder.bjView.setText(poorStudent.getBjdm());
		viewHolder.knslxView.setText(poorStudent.getKnslxmc());
		return convertView;
	}

	public final class ViewHolder{
		public TextView xmView;
		public TextView bjView;
		public TextView knslxView;
	}
}
