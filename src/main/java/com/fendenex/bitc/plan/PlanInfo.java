package com.fendenex.bitc.plan;

/**
 * One meeting of the plan. day (yyyy.MM.dd) is set only on the first meeting of a day and is ""
 * on the others.
 */
public class PlanInfo {
	
	private String day;
	private String beginTime;
	private String endTime;
	private String content;//会议名称
	private String host;//主持人
	private String place;//地点
	private String conferees;//参会人员
	
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public String getConferees() {
		return conferees;
	}
	public void setConferees(String conferees) {
		this.conferees = conferees;
	}
}
