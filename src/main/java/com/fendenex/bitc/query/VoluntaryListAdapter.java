/*
 * Shows voluntary service in an ExpandableListView from two parallel lists. Group i's header is
 * the string groupList.get(i), and its rows are the maps in childList.get(i). Both lists are held
 * by reference and indexed by the same position, so they must match in length and order. Views are
 * reused through tag-held holders: a layout is inflated only when no recycled view is passed in.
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
import java.util.Map;

/**
 * Voluntary service by term. childList.get(i) holds the services of groupList.get(i), each a map
 * with the keys "content" (service subject) and "times" (duration).
 */
public class VoluntaryListAdapter extends BaseExpandableListAdapter {
	
	private Context context;
	
	private List<String> groupList;
	
	/**
	 * Every group needs an entry here, even if it is only an empty list, because getChildrenCount
	 * calls size on it directly.
	 */
	private List<List<Map<String, String>>> childList;
	
	public VoluntaryListAdapter(Context context, List<String> groupList,
			List<List<Map<String, String>>> childList) {
		this.context = context;
		this.groupList = groupList;
		this.childList = childList;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// There is no null handling here, unlike TermListAdapter: a group without services must
		// map to an empty list.
		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are the positions within a group, so they repeat across groups; hasStableIds returns
		// false accordingly.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.voluntary_list_group, null);
			viewHolder = new GroupViewHolder();
			viewHolder.term = (TextView) convertView.findViewById(R.id.voluntary_list_group_term);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		// The header text is shown exactly as stored, with no formatting added.
		viewHolder.term.setText(groupList.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.voluntary_list_child, null);
			viewHolder = new ChildViewHolder();
			viewHolder.content = (TextView) convertView.findViewById(R.id.voluntary_list_child_content);
			viewHolder.times = (TextView) convertView.findViewById(R.id.voluntary_list_child_times);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		Map<String, String> map = childList.get(groupPosition).get(childPosition);
		// Only the keys "content" and "times" are read; any other entries in the map are ignored.
		viewHolder.content.setText(map.get("content"));
		viewHolder.times.setText(map.get("times"));
		return convertView;
	}
	
	class GroupViewHolder {
		TextView term;
	}
	
	class ChildViewHolder {
		TextView content;
		TextView times;
	}
}
