package com.fendenex.bitc.query;

/**
 * Holds three strings with getters and setters and no validation. All three start as null and are
 * returned exactly as they were set.
 */
public class QualityCreditDetail {
	
	private String zbmc;//指标名称
	private String yjzbdm;//预警指标代码
	private String jjffs;//加减分分数
	
	public String getZbmc() {
		return zbmc;
	}
	public void setZbmc(String zbmc) {
		this.zbmc = zbmc;
	}
	public String getYjzbdm() {
		return yjzbdm;
	}
	public void setYjzbdm(String yjzbdm) {
		this.yjzbdm = yjzbdm;
	}
	public String getJjffs() {
		return jjffs;
	}
	public void setJjffs(String jjffs) {
		this.jjffs = jjffs;
	}
}
