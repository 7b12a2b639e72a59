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
 * Quality credits by term: the term with its total, then one row per item with its points.
 * A term without details has a null detail list and counts as empty.
 */
public class QualityCreditListAdapter extends BaseExpandableListAdapter {
	
	private Context context;
	
	private List<QualityCredit> groupList;
	
	public QualityCreditListAdapter(Context context, List<QualityCredit> groupList) {
		this.context = context;
		this.groupList = groupList;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<QualityCreditDetail> detailList = groupList.get(groupPosition).getDetailList();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.quality_credit_list_group, null);
			viewHolder = new GroupViewHolder();
			viewHolder.term = (TextView) convertView.findViewById(R.id.quality_credit_list_group_term);
			viewHolder.xqzf = (TextView) convertView.findViewById(R.id.quality_credit_list_group_xqzf);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		QualityCredit qualityCredit = groupList.get(groupPosition);
		viewHolder.term.setText(qualityCredit.getXn() + "年第" + qualityCredit.getXq() + "学期");
		viewHolder.xqzf.setText("总分：" + qualityCredit.getXqzf());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.quality_credit_list_child, null);
			viewHolder = new ChildViewHolder();
			viewHolder.zbmc = (TextView) convertView.findViewById(R.id.quality_credit_list_child_zbmc);
			viewHolder.jjffs = (TextView) convertView.findViewById(R.id.quality_credit_list_child_jjffs);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		QualityCreditDetail qualityCreditDetail = (QualityCreditDetail) getChild(groupPosition, childPosition);
		viewHolder.zbmc.setText(qualityCreditDetail.getZbmc());
		viewHolder.jjffs.setText(qualityCreditDetail.getJjffs());
		return convertView;
	}
	
	class GroupViewHolder {
		TextView term;
		TextView xqzf;
	}
	
	class ChildViewHolder {
		TextView zbmc;
		TextView jjffs;
	}
}
