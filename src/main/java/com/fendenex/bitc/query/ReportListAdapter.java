/*
 * Adapts a two-level ReportInfo tree to an ExpandableListView. Each top-level entry is a group
 * whose name heads a section, and its childList supplies the rows under it. Group and child rows
 * use separate layouts and separate holder classes, each cached in the row's tag. Positions serve
 * as ids, and the caller's list is read directly.
 */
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
 * Reports by category: one header per category, one row per report name. Rows are selectable,
 * ReportActivity opens the tapped report.
 */
public class ReportListAdapter extends BaseExpandableListAdapter {
	
	private Context context;
	
	private List<ReportInfo> reportList;
	
	public ReportListAdapter(Context context, List<ReportInfo> reportList) {
		this.context = context;
		this.reportList = reportList;
	}

	@Override
	public int getGroupCount() {
		return reportList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group must have a non-null childList, or this call throws a NullPointerException.
		// An empty childList gives a group with no rows.
		return reportList.get(groupPosition).getChildList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return reportList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return reportList.get(groupPosition).getChildList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within their group, so the first child of every group gets id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift when the list changes, so they are reported as not
		// stable.
		return false;
	}

	/**
	 * Must be true, or ExpandableListView never calls the child click listener.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder = null;
		// A new group row is inflated from the group layout, and its name view is cached in a
		// GroupViewHolder tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.report_list_group, null);
			viewHolder = new GroupViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.report_list_group_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(reportList.get(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.report_list_child, null);
			viewHolder = new ChildViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.report_list_child_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		// Only the name is shown here; the url stays in the entry that getChild returns for this
		// position.
		ReportInfo reportInfo = (ReportInfo) getChild(groupPosition, childPosition);
		viewHolder.name.setText(reportInfo.getName());
		return convertView;
	}
	
	class GroupViewHolder {
		TextView name;
	}
	
	class ChildViewHolder {
		TextView name;
	}
}
