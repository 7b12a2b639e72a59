/*
 * Holds one inbox message: its id, title, content, send time, sender details and a read flag, all
 * filled through setters. The read flag can be set from a boolean, or from the server's integer
 * flag through the int overload.
 */
package com.fendenex.bitc.query;

import java.io.Serializable;

/**
 * One message of the inbox. Serializable because it is handed to MessageDetailActivity as an
 * Intent extra.
 */
public class Message implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps serialized copies readable after fields are added. Without
	 * it, Java uses a computed default that changes whenever the class's shape changes.
	 */
	private static final long serialVersionUID = 1L;
	
	private String id;
	private String title;
	private String content;
	private String sendTime;
	private String senderId;
	private String senderName;
	private String senderZydm;//发送人专业代码
	private String senderBjdm;//发送人班级代码
	private String senderBmmc;//发送人部门名称
	private boolean read;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public String getSenderId() {
		return senderId;
	}
	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}
	public String getSenderName() {
		return senderName;
	}
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}
	public String getSenderZydm() {
		return senderZydm;
	}
	public void setSenderZydm(String senderZydm) {
		this.senderZydm = senderZydm;
	}
	public String getSenderBjdm() {
		return senderBjdm;
	}
	public void setSenderBjdm(String senderBjdm) {
		this.senderBjdm = senderBjdm;
	}
	public String getSenderBmmc() {
		return senderBmmc;
	}
	public void setSenderBmmc(String senderBmmc) {
		this.senderBmmc = senderBmmc;
	}
	public boolean isRead() {
		return read;
	}
	public void setRead(boolean read) {
		this.read = read;
	}
	/**
	 * The server flag isRead: 1 is read.
	 */
	public void setRead(int read) {
		// Only exactly 1 counts as read; any other value, such as 0, 2 or -1, gives false.
		this.read = read == 1;
	}
}
