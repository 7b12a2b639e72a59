/*
 * Binds DormitoryHealth entries to rows of dormitory_health_list_item with three TextViews. The
 * first view shows the date and the day of week on two lines, and point and mark are shown exactly
 * as given. Rows are recycled through a ViewHolder tag, and a null list counts as empty.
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

public class DormitoryHealthListAdapter extends BaseAdapter{

	private Context context;
	private List<DormitoryHealth> healthList;
	
	public DormitoryHealthListAdapter(Context context, List<DormitoryHealth> healthList) {
		this.context = context;
		this.healthList = healthList;
	}
	
	@Override
	public int getCount() {
		return healthList != null? healthList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return healthList != null? healthList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dormitory_health_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.weekDay = (TextView) convertView.findViewById(R.id.week_day);
			viewHolder.point = (TextView) convertView.findViewById(R.id.point);
			viewHolder.mark = (TextView) convertView.findViewById(R.id.mark);
			convertView.setTag(viewHolder);
		}else {
			// A convertView passed back by the list view was inflated here, so its tag is a
			// ViewHolder.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DormitoryHealth health = healthList.get(position);
		// The newline puts the day of week on a second line. Null parts show as the text "null".
		viewHolder.weekDay.setText(health.getDate()+"\n"+health.getDayOfWeek());
		viewHolder.point.setText(health.getPoint());
		viewHolder.mark.setText(health.getMark());
		return convertView;
	}
	
	public final class ViewHolder {
		public TextView weekDay;
		public TextView point;
		public TextView mark;
	}
}
