/*
 * Holds one resume as plain strings, one field per item of the student record with its Chinese
 * label beside it. Values are stored and returned as given, with no checks or formatting.
 */
package com.fendenex.bitc.job.model;

/**
 * The student's own resume (tx A019004). Every field is the server's text.
 */
public class ResumeInfo {
	
	/**
	 * Each field starts null until its setter runs, so any field left unset reads as null.
	 */
	private String xh;//学号
	private String sfzh;//身份证号
	private String xm;//姓名
	/**
	 * Kept as text, so the date's format is whatever the caller set.
	 */
	private String csrq;//出生日期
	private String bjdm;//班级代码
	private String zymc;//专业名称
	private String lxdh;//联系电话
	private String sjh;//手机号
	private String qqh;//QQ号
	private String dzxx;//电子信箱
	
	public void setXh(String xh) {
		this.xh = xh;
	}
	public String getSfzh() {
		return sfzh;
	}
	public void setSfzh(String sfzh) {
		this.sfzh = sfzh;
	}
	public String getXm() {
		return xm;
	}
	public void setXm(String xm) {
		this.xm = xm;
	}
	public String getCsrq() {
		return csrq;
	}
	public void setCsrq(String csrq) {
		this.csrq = csrq;
	}
	public String getBjdm() {
		return bjdm;
	}
	public void setBjdm(String bjdm) {
		this.bjdm = bjdm;
	}
	public String getZymc() {
		return zymc;
	}
	public void setZymc(String zymc) {
		this.zymc = zymc;
	}
	public String getLxdh() {
		return lxdh;
	}
	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}
	public String getSjh() {
		return sjh;
	}
	public void setSjh(String sjh) {
		this.sjh = sjh;
	}
	public String getQqh() {
		return qqh;
	}
	public void setQqh(String qqh) {
		this.qqh = qqh;
	}
	public String getDzxx() {
		return dzxx;
	}
	public void setDzxx(String dzxx) {
		this.dzxx = dzxx;
	}
}
