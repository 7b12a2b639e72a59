package com.fendenex.bitc.message;

/**
 * One member of a contact group, with its check state in the picker.
 */
public class ContactInfo {
	
	private String id;
	private String userName;
	private boolean checked;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
