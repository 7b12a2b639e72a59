package com.fendenex.bitc.query;

/**
 * One dormitory hygiene check: date (MM.dd), weekday, score text (with "分") and remark.
 */
public class DormitoryHealth {
	
	private String date;//检查日期
	private String dayOfWeek;
	private String point;//得分
	private String mark;//备注
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDayOfWeek() {
		return dayOfWeek;
	}
	public void setDayOfWeek(String dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public String getMark() {
		return mark;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
}
