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
 * Grades by term: one header per term, one row per course with its score.
 * A term without details has a null detail list and counts as empty.
 */
public class GradeListAdapter extends BaseExpandableListAdapter {
	
	private Context context;
	
	private List<Grade> groupList;
	
	public GradeListAdapter(Context context, List<Grade> groupList) {
		this.context = context;
		this.groupList = groupList;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<GradeDetail> detailList = groupList.get(groupPosition).getDetailList();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.grade_list_group, null);
			viewHolder = new GroupViewHolder();
			viewHolder.term = (TextView) convertView.findViewById(R.id.grade_list_group_term);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		Grade grade = groupList.get(groupPosition);
		viewHolder.term.setText(grade.getXn() + "年第" + grade.getXq() + "学期");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grade_list_child, null);
			viewHolder = new ChildViewHolder();
			viewHolder.kcmc = (TextView) convertView.findViewById(R.id.grade_list_child_kcmc);
			viewHolder.kcfs = (TextView) convertView.findViewById(R.id.grade_list_child_kcfs);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		GradeDetail gradeDetail = (GradeDetail) getChild(groupPosition, childPosition);
		viewHolder.kcmc.setText(gradeDetail.getKcmc());
		viewHolder.kcfs.setText(gradeDetail.getKcfs());
		return convertView;
	}
	
	class GroupViewHolder {
		TextView term;
	}
	
	class ChildViewHolder {
		TextView kcmc;
		TextView kcfs;
	}
}
