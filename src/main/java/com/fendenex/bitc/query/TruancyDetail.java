/*
 * Holds one attendance record as three strings with plain getters and setters. Every value, qqs
 * included, is kept as text and is null until set.
 */
package com.fendenex.bitc.query;

public class TruancyDetail {
	
	/**
	 * 缺勤天数
	 */
	private String qqs;
	
	/**
	 * 考勤日期
	 */
	private String kqrq;
	
	/**
	 * 考勤名称
	 */
	private String kqlbmc;

	public String getQqs() {
		return qqs;
	}

	public void setQqs(String qqs) {
		this.qqs = qqs;
	}

	public String getKqrq() {
		return kqrq;
	}

	public void setKqrq(String kqrq) {
		this.kqrq = kqrq;
	}

	public String getKqlbmc() {
		return kqlbmc;
	}

	public void setKqlbmc(String kqlbmc) {
		this.kqlbmc = kqlbmc;
	}

}
