/*
 * Feeds an ExpandableListView with one header per group item and rows for that item's details,
 * while subclasses supply every text through the abstract accessors. getChildrenCount calls
 * getDetailList afresh on each call and counts a null list as zero rows. getGroupView and
 * getChildView inflate a layout only when no recycled view is handed in. They keep the looked-up
 * TextViews in a holder stored as the view's tag, so a reused view skips findViewById and only
 * gets new text.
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
 * Records by term: one header per term ("<xn>年第<xq>学期" and a summary), one row per detail with two texts.
 * A term without details has a null detail list and counts as empty.
 */
public abstract class TermListAdapter<G, C> extends BaseExpandableListAdapter {
	
	/**
	 * Used only to obtain a LayoutInflater for the two row layouts.
	 */
	private Context context;
	
	/**
	 * Held by reference, not copied: positions index straight into this list, so the owner must
	 * call notifyDataSetChanged after changing it.
	 */
	private List<G> groupList;
	
	public TermListAdapter(Context context, List<G> groupList) {
		this.context = context;
		this.groupList = groupList;
	}
	
	/**
	 * May return null for a group without details, which getChildrenCount turns into zero rows.
	 */
	protected abstract List<C> getDetailList(G group);
	
	protected abstract String getXn(G group);
	
	protected abstract String getXq(G group);
	
	// Text shown after the term
	protected abstract String getSummary(G group);
	
	// Left and right text of a detail row
	protected abstract String getChildLabel(C child);
	
	protected abstract String getChildValue(C child);

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<C> detailList = getDetailList(groupList.get(groupPosition));
		return detailList != null ? detailList.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public C getChild(int groupPosition, int childPosition) {
		// Has no null check of its own; it relies on child positions staying below
		// getChildrenCount, which is 0 for a null list.
		return getDetailList(groupList.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, since every group's first row is 0; hasStableIds
		// returning false tells the list not to rely on them.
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
			// Inflating with a null root drops the layout_* attributes of the layout's root
			// element; the list view supplies its own layout params.
			convertView = LayoutInflater.from(context).inflate(R.layout.term_list_group, null);
			viewHolder = new GroupViewHolder();
			viewHolder.term = (TextView) convertView.findViewById(R.id.term_list_group_term);
			viewHolder.summary = (TextView) convertView.findViewById(R.id.term_list_group_summary);
			convertView.setTag(viewHolder);
		} else {
			// The list only hands back a view this method made, so the tag is always a
			// GroupViewHolder here.
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		G group = groupList.get(groupPosition);
		// For example, xn "2016-2017" and xq "1" give "2016-2017年第1学期".
		viewHolder.term.setText(getXn(group) + "年第" + getXq(group) + "学期");
		viewHolder.summary.setText(getSummary(group));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.term_list_child, null);
			viewHolder = new ChildViewHolder();
			viewHolder.label = (TextView) convertView.findViewById(R.id.term_list_child_label);
			viewHolder.value = (TextView) convertView.findViewById(R.id.term_list_child_value);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		// Goes through getChild, so the row reads the same getDetailList result the count was
		// taken from.
		C child = getChild(groupPosition, childPosition);
		viewHolder.label.setText(getChildLabel(child));
		viewHolder.value.setText(getChildValue(child));
		return convertView;
	}
	
	static class GroupViewHolder {
		TextView term;
		TextView summary;
	}
	
	static class ChildViewHolder {
		TextView label;
		TextView value;
	}
}
