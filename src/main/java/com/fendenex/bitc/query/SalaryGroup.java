/*
 * Groups salary items under one description, the shape SalaryGroupListAdapter reads to build its
 * group and child rows. itemList stays null until it is set or until the first addItem call
 * creates it.
 */
package com.fendenex.bitc.query;

import java.util.ArrayList;
import java.util.List;

public class SalaryGroup {
	
	private String groupDesc;
	
	private List<SalaryItem> itemList;
	
	public String getGroupDesc() {
		return groupDesc;
	}

	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}

	public List<SalaryItem> getItemList() {
		return itemList;
	}

	public void setItemList(List<SalaryItem> itemList) {
		this.itemList = itemList;
	}

	public void addItem(SalaryItem salaryItem) {
		if (itemList == null) {
			itemList = new ArrayList<SalaryItem>();
		}
		itemList.add(salaryItem);
	}
	
	/**
	 * This is an inner, non-static class, so an item is created through a group instance, as
	 * group.new SalaryItem(). Its amount is kept as text.
	 */
	public class SalaryItem {
		private String name;
		private String amount;
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getAmount() {
			return amount;
		}
		public void setAmount(String amount) {
			this.amount = amount;
		}
	}

}
