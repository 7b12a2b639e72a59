/*
 * Shows contact groups and their contacts as an expandable list with a check box on each row, and
 * stores the checked flags on the ContactGroup and ContactInfo objects themselves. A group click
 * sets the flag on the group and on every contact in it. A contact click sets the contact's flag
 * and recomputes the group's flag. Each click redraws the list, and getSelectedContact collects
 * the checked contacts in group order.
 */
package com.fendenex.bitc.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fendenex.bitc.R;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * The list is held by reference, not copied. A null list is treated as having no groups.
	 */
	private List<ContactGroup> groupList;

	public ContactListAdapter(Context context, List<ContactGroup> groupList) {
		this.context = context;
		this.groupList = groupList;
	}

	@Override
	public int getGroupCount() {
		return groupList != null ? groupList.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 when the list, the group or its contact list is null.
		int count = 0;
		if (groupList != null) {
			ContactGroup group = groupList.get(groupPosition);
			if (group != null) {
				List<ContactInfo> userList = group.getContactList();
				if (userList != null) {
					count = userList.size();
				}
			}
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList != null ? groupList.get(groupPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Yields null when any level is null, and the row is then drawn empty.
		ContactInfo child = null;
		if (groupList != null) {
			ContactGroup group = groupList.get(groupPosition);
			if (group != null) {
				List<ContactInfo> userList = group.getContactList();
				if (userList != null) {
					child = userList.get(childPosition);
				}
			}
		}
		return child;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, and hasStableIds below reports false to match.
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder = null;
		// A new row gets its holder and one click listener. A reused row keeps both through the
		// tag, and only the bound position changes below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.contact_list_group, null);
			groupViewHolder = new GroupViewHolder();
			groupViewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.contact_group_checkbox);
			groupViewHolder.groupNameTv = (TextView) convertView
					.findViewById(R.id.contact_group_name);
			groupViewHolder.groupOnClickListener = new GroupOnClickListener();
			groupViewHolder.checkBox
					.setOnClickListener(groupViewHolder.groupOnClickListener);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		ContactGroup contactGroup = (ContactGroup) getGroup(groupPosition);

		if (contactGroup != null) {
			groupViewHolder.groupNameTv.setText(contactGroup.getGroupName());
			// toggle runs only when the box differs from the model, so a recycled box ends up
			// matching the group's flag.
			if (groupViewHolder.checkBox.isChecked()
					!= contactGroup.isChecked()) {
				groupViewHolder.checkBox.toggle();
			}
		} else {
			groupViewHolder.groupNameTv.setText("");
			if (groupViewHolder.checkBox.isChecked()) {
				groupViewHolder.checkBox.toggle();
			}
		}

		// Rebinding is needed because a recycled row's listener still holds the position it was
		// last drawn at.
		groupViewHolder.groupOnClickListener.setData(groupPosition);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.contact_list_item, null);
			childViewHolder = new ChildViewHolder();
			childViewHolder.username = (TextView) convertView
					.findViewById(R.id.contact_list_user_name);
			childViewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.contact_list_checkbox);
			childViewHolder.childOnClickListener = new ChildOnClickListener();
			childViewHolder.checkBox.setOnClickListener(childViewHolder.childOnClickListener);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}

		ContactInfo contactInfo = (ContactInfo) getChild(groupPosition,
				childPosition);
		ContactGroup contactGroup = (ContactGroup) getGroup(groupPosition);
		// The group is also required, so a missing group clears the row just like a missing
		// contact.
		if (contactInfo != null && contactGroup != null) {
			childViewHolder.username.setText(contactInfo.getUserName());
			if (childViewHolder.checkBox.isChecked()
					!= contactInfo.isChecked()) {
				childViewHolder.checkBox.toggle();
			}
		} else {
			childViewHolder.username.setText("");
			
			if (childViewHolder.checkBox.isChecked()) {
				childViewHolder.checkBox.toggle();
			}
		}
		
		// setData also caches the group and contact objects that a click will change.
		childViewHolder.childOnClickListener.setData(groupPosition, childPosition);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Contact rows are not selectable. Selection happens only through the check box listeners.
		return false;
	}

	class GroupViewHolder {
		TextView groupNameTv;
		CheckBox checkBox;
		GroupOnClickListener groupOnClickListener;
	}

	class ChildViewHolder {
		TextView username;
		CheckBox checkBox;
		ChildOnClickListener childOnClickListener;
	}

	class GroupOnClickListener implements View.OnClickListener {

		private int groupPosition;
		
		@Override
		public void onClick(View v) {
			// The box has already toggled before onClick runs, so isChecked gives the new state.
			CheckBox checkBox = (CheckBox) v;
			ContactGroup contactGroup = (ContactGroup) getGroup(groupPosition);

			List<ContactInfo> contactList = contactGroup.getContactList();
			contactGroup.setChecked(checkBox.isChecked());
			if (contactList != null) {
				for (ContactInfo contactInfo : contactList) {
					contactInfo.setChecked(checkBox.isChecked());
				}
			}
			// Redraws so that every child box picks up the new flags through getChildView.
			notifyDataSetChanged();
		}

		public void setData(int groupPosition) {
			this.groupPosition = groupPosition;
		}
	}

	/**
	 * Works on the objects cached at bind time rather than looking them up on click.
	 */
	class ChildOnClickListener implements View.OnClickListener {

		int groupPosition;
		int childPosition;
		ContactInfo contactInfo;
		ContactGroup contactGroup;
		
		public void setData(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
			
			contactGroup = (ContactGroup) getGroup(groupPosition);
			contactInfo = (ContactInfo) getChild(
					groupPosition, childPosition);
		}
		
		@Override
		public void onClick(View v) {
			CheckBox checkBox = (CheckBox) v;
			boolean isChecked = checkBox.isChecked();
			contactInfo.setChecked(isChecked);
			
			// Checking a contact marks the group only if all its contacts are now checked. With
			// three contacts, two of them checked, checking the third sets the group. If one stays
			// unchecked, the loop resets the group to false.
			if (isChecked) {
				// 组内全部选中时组才算选中
				List<ContactInfo> contactList = contactGroup.getContactList();
				contactGroup.setChecked(true);
				for (ContactInfo contact : contactList) {
						if (!contact.isChecked()) {
							contactGroup.setChecked(false);
							break;
						}
				}
			} else {
				// Unchecking any contact always clears the group flag.
				contactGroup.setChecked(false);
			}
			
			ContactListAdapter.this.notifyDataSetChanged();
		}
		
		
	}
	
	/**
	 * 获取选中的联系人
	 * @return
	 */
	public List<ContactInfo> getSelectedContact(){
		// Walks the groups in order and returns a new list of every checked contact, skipping
		// groups whose contact list is null. A null or empty group list gives an empty result.
		List<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();
		List<ContactInfo> groupContactList;
		if(null != groupList && groupList.size()>0){
			for(ContactGroup contactGroup: groupList){
				groupContactList = contactGroup.getContactList();
				if(groupContactList == null){
					continue;
				}
				for(ContactInfo contacInfo: groupContactList){
					if(contacInfo.isChecked()){
						contactInfoList.add(contacInfo);
					}
				}
			}
		}
		
		return contactInfoList;
	}
}
