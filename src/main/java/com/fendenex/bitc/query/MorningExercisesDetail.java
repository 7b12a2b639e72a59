package com.fendenex.bitc.query;

/**
 * Holds two strings with getters and setters and no validation. Both start as null.
 */
public class MorningExercisesDetail {
	
	private String cqlbmc;
	private String cqrq;
	
	public String getCqlbmc() {
		return cqlbmc;
	}
	public void setCqlbmc(String cqlbmc) {
		this.cqlbmc = cqlbmc;
	}
	public String getCqrq() {
		return cqrq;
	}
	public void setCqrq(String cqrq) {
		this.cqrq = cqrq;
	}
}
