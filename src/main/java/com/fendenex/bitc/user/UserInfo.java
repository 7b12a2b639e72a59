/*
 * Plain holder of the logged-in user's fields, each with a getter and setter. The only conversion
 * is the int overload of setShowYx, which turns a numeric flag into the boolean.
 */
package com.fendenex.bitc.user;

/**
 * The logged-in user held by AppContext and saved by AppContextHelper.
 */
public class UserInfo {
	
	private String userId;
	private String userName;
	private String userType;
	private String token;
	private String email;
	/**
	 * Set either directly or from an int flag, where only 1 means true.
	 */
	private boolean showYx;//是否显示迎新
	/**
	 * Stays 0 until set.
	 */
	private int msgUnread;//未读消息数
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public boolean isShowYx() {
		return showYx;
	}
	public void setShowYx(boolean showYx) {
		this.showYx = showYx;
	}
	/**
	 * Login passes 1 for shown.
	 */
	public void setShowYx(int showYx) {
		// Any value other than 1 gives false, so both 0 and 2 hide it.
		this.showYx = showYx == 1;
	}
	public int getMsgUnread() {
		return msgUnread;
	}
	public void setMsgUnread(int msgUnread) {
		this.msgUnread = msgUnread;
	}
}
