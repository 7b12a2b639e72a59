package com.fendenex.bitc.message;

import java.util.List;

/**
 * One group of the contact picker. The contact list stays null for a group without members.
 */
public class ContactGroup {
	
	private String groupName;
	private boolean checked;
	private List<ContactInfo> contactList;
	
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public List<ContactInfo> getContactList() {
		return contactList;
	}
	public void setContactList(List<ContactInfo> contactList) {
		this.contactList = contactList;
	}
}
