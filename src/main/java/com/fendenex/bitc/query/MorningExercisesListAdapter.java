package com.fendenex.bitc.query;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fendenex.bitc.R;

import java.util.List;

/**
 * Morning exercise absences by term: the term with its absence count, then one row per absence.
 * A term without details has a null detail list and counts as empty.
 */
public class MorningExercisesListAdapter extends BaseExpandableListAdapter {
	
	private Context context;
	
	private List<MorningExercises> groupList;
	
	public MorningExercisesListAdapter(Context context, List<MorningExercises> groupList) {
		this.context = context;
		this.groupList = groupList;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<MorningExercisesDetail> detailList = groupList.get(groupPosition).getDetailList();
		return detailList != null ? detailList.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).getDetailList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.morning_exercises_list_group, null);
			viewHolder = new GroupViewHolder();
			viewHolder.term = (TextView) convertView.findViewById(R.id.morning_exercises_list_group_term);
			viewHolder.qqs = (TextView) convertView.findViewById(R.id.morning_exercises_list_group_qqs);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		MorningExercises morningExercises = groupList.get(groupPosition);
		viewHolder.term.setText(morningExercises.getXn() + "年第" + morningExercises.getXq() + "学期");
		viewHolder.qqs.setText("缺勤" + morningExercises.getQqs() + "次");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.morning_exercises_list_child, null);
			viewHolder = new ChildViewHolder();
			viewHolder.cqrq = (TextView) convertView.findViewById(R.id.morning_exercises_list_child_cqrq);
			viewHolder.cqlbmc = (TextView) convertView.findViewById(R.id.morning_exercises_list_child_cqlbmc);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		MorningExercisesDetail morningExercisesDetail = (MorningExercisesDetail) getChild(groupPosition, childPosition);
		viewHolder.cqrq.setText(morningExercisesDetail.getCqrq());
		viewHolder.cqlbmc.setText(morningExercisesDetail.getCqlbmc());
		return convertView;
	}
	
	class GroupViewHolder {
		TextView term;
		TextView qqs;
	}
	
	class ChildViewHolder {
		TextView cqrq;
		TextView cqlbmc;
	}
}
