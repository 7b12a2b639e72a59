package com.fendenex.bitc.yingxin.model.impl;

import java.util.List;

/**
 * One line of the registration statistics: a label with its head count, and for the top-level
 * items the lines under it (childItems, null on the flat lists).
 */
public class StatisticItem {
	
	private String code;//校区代码 xqdm, only on child items
	private String text;
	private String count;
	private List<StatisticItem> childItems;
	
	public void setCode(String code) {
		this.code = code;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public List<StatisticItem> getChildItems() {
		return childItems;
	}
	public void setChildItems(List<StatisticItem> childItems) {
		this.childItems = childItems;
	}
}
