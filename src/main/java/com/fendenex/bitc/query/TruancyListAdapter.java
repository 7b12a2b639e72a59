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
 * Truancy by term: the term with its total of missed classes, then one row per absence.
 * A term without details has a null detail list and counts as empty.
 */
public class TruancyListAdapter extends BaseExpandableListAdapter {
	
	private Context context;
	
	private List<Truancy> groupList;
	
	public TruancyListAdapter(Context context, List<Truancy> groupList) {
		this.context = context;
		this.groupList = groupList;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<TruancyDetail> detailList = groupList.get(groupPosition).getDetailList();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.truancy_list_group, null);
			viewHolder = new GroupViewHolder();
			viewHolder.term = (TextView) convertView.findViewById(R.id.truancy_list_group_term);
			viewHolder.qqzs = (TextView) convertView.findViewById(R.id.truancy_list_group_qqzs);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		Truancy truancy = groupList.get(groupPosition);
		viewHolder.term.setText(truancy.getXn() + "年第" + truancy.getXq() + "学期");
		viewHolder.qqzs.setText("缺勤" + truancy.getQqzs() + "节");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.truancy_list_child, null);
			viewHolder = new ChildViewHolder();
			viewHolder.kqrq = (TextView) convertView.findViewById(R.id.truancy_list_child_kqrq);
			viewHolder.kqlbmc = (TextView) convertView.findViewById(R.id.truancy_list_child_kqlbmc);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		TruancyDetail truancyDetail = (TruancyDetail) getChild(groupPosition, childPosition);
		viewHolder.kqrq.setText(truancyDetail.getKqrq());
		viewHolder.kqlbmc.setText(truancyDetail.getKqlbmc());
		return convertView;
	}
	
	class GroupViewHolder {
		TextView term;
		TextView qqzs;
	}
	
	class ChildViewHolder {
		TextView kqrq;
		TextView kqlbmc;
	}
}
