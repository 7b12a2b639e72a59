package com.fendenex.bitc.query;

import java.util.List;

/**
 * A report group (name and childList) or one report in it (name and url).
 */
public class ReportInfo {
	
	private String name;
	private String url;
	private List<ReportInfo> childList;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public List<ReportInfo> getChildList() {
		return childList;
	}
	public void setChildList(List<ReportInfo> childList) {
		this.childList = childList;
	}
}
