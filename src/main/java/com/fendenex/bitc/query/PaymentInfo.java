package com.fendenex.bitc.query;

/**
 * Holds eight strings describing one payment record, with plain getters and setters and no
 * validation. Every field starts as null. The fields are kept as text, so any arithmetic on them
 * needs parsing by the caller.
 */
public class PaymentInfo {
	
	private String xmmc;//项目名称
	private String sfnd;//收费年度
	private String yjje;//应缴金额
	private String ysje;
	private String hjje;//核计金额
	private String mjje;//免减金额
	private String yjzh;//已缴帐号
	private String yszh;//已收帐号
	
	public String getXmmc() {
		return xmmc;
	}
	public void setXmmc(String xmmc) {
		this.xmmc = xmmc;
	}
	public String getSfnd() {
		return sfnd;
	}
	public void setSfnd(String sfnd) {
		this.sfnd = sfnd;
	}
	public String getYjje() {
		return yjje;
	}
	public void setYjje(String yjje) {
		this.yjje = yjje;
	}
	public String getYsje() {
		return ysje;
	}
	public void setYsje(String ysje) {
		this.ysje = ysje;
	}
	public String getHjje() {
		return hjje;
	}
	public void setHjje(String hjje) {
		this.hjje = hjje;
	}
	public String getMjje() {
		return mjje;
	}
	public void setMjje(String mjje) {
		this.mjje = mjje;
	}
	public String getYjzh() {
		return yjzh;
	}
	public void setYjzh(String yjzh) {
		this.yjzh = yjzh;
	}
	public String getYszh() {
		return yszh;
	}
	public void setYszh(String yszh) {
		this.yszh = yszh;
	}
}
