package com.fendenex.bitc.query;

/**
 * One card transaction. Amounts are kept as the server's text; a spending amount starts with "-".
 */
public class CardRecord {
	
	private String amount;//消费金额
	private String balance;//余额
	private String place;//地点
	private String time;//消费时间
	private String type;//消费类型
	
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setType(String type) {
		this.type = type;
	}
}
