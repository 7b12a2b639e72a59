/*
 * Feeds an expandable list with one group row per SalaryGroup and one child row per SalaryItem in
 * that group. The count and lookup methods treat a null list, null group or null item list as
 * empty and return 0 or null. Group and child views are inflated once, cached through holder
 * objects in the view tag and rebound on each call. Child rows also reformat the amount before
 * showing it.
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

public class SalaryGroupListAdapter extends BaseExpandableListAdapter {
	
	private Context context;
	
	private List<SalaryGroup> salaryGroupList;
	
	public SalaryGroupListAdapter(Context context, List<SalaryGroup> salaryGroupList) {
		super();
		this.context = context;
		this.salaryGroupList = salaryGroupList;
	}

	/**
	 * Ids come from positions, not from the data, so they do not stay stable when the list
	 * changes.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getGroupCount() {
		return salaryGroupList != null ? salaryGroupList.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (salaryGroupList != null) {
			SalaryGroup salaryGroup = salaryGroupList.get(groupPosition);
			if (salaryGroup != null) {
				List<SalaryGroup.SalaryItem> itemList = salaryGroup.getItemList();
				if (itemList != null) {
					return itemList.size();
				}
			}
		}
		
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (salaryGroupList != null) {
			return salaryGroupList.get(groupPosition);
		}
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (salaryGroupList != null) {
			SalaryGroup salaryGroup = salaryGroupList.get(groupPosition);
			if (salaryGroup != null) {
				List<SalaryGroup.SalaryItem> itemList = salaryGroup.getItemList();
				if (itemList != null) {
					return itemList.get(childPosition);
				}
			}
		}
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Only the child position is used, so children at the same index in different groups share an
	 * id.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * No child row can be selected.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.salary_detail_group, null);
			viewHolder = new GroupViewHolder();
			viewHolder.groupDesc = (TextView) convertView.findViewById(R.id.salary_detail_group_desc);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		
		// Unlike the count methods, this reads salaryGroupList without a null check. It relies on
		// getGroupCount returning 0 for a null list, so that no group view is requested.
		SalaryGroup salaryGroup = salaryGroupList.get(groupPosition);
		if (salaryGroup != null) {
			viewHolder.groupDesc.setText(salaryGroup.getGroupDesc());
		}
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.salary_detail_group_item, null);
			viewHolder = new ChildViewHolder();
			viewHolder.itemName = (TextView) convertView.findViewById(R.id.salary_detail_group_item_name);
			viewHolder.amount = (TextView) convertView.findViewById(R.id.salary_detail_group_item_amount);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		
		SalaryGroup salaryGroup = salaryGroupList.get(groupPosition);
		if (salaryGroup != null) {
			List<SalaryGroup.SalaryItem> itemList = salaryGroup.getItemList();
			if (itemList != null) {
				SalaryGroup.SalaryItem salaryItem = itemList.get(childPosition);
				if (salaryItem != null) {
					String amount = salaryItem.getAmount();
					// Whole amounts without a decimal point get two zero decimals: "1500" becomes
					// "1500.00", while "12.5" and null pass through unchanged.
					if (amount != null && !"0".equals(amount) && (amount.indexOf(".") == -1)) {
						amount = amount + ".00";
					}
					viewHolder.itemName.setText(salaryItem.getName());
					// Only an amount of exactly "0" shows as empty text; "0.00" does not match and
					// is shown as it is.
					viewHolder.amount.setText("0".equals(amount) ? "" : amount);
				}
			}
		}
		return convertView;
	}
	
	/**
	 * The holders keep a row's text views so that rebinding a recycled row skips findViewById.
	 */
	class GroupViewHolder {
		TextView groupDesc;
	}
	
	class ChildViewHolder {
		TextView itemName;
		TextView amount;
	}

}
