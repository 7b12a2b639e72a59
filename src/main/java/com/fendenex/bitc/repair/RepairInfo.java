package com.fendenex.bitc.repair;

/**
 * One repair task, as listed for the repairer (reporter) or for the reporter (status id and the
 * two problem type names).
 */
public class RepairInfo {
	
	private String id;//任务id
	private String reporter;//报修人
	private String reportTime;//报修日期
	private int statusId;//任务状态id
	private String statusName;//任务状态名称
	private String typeName1;//一级问题名称
	private String typeName2;//二级问题名称
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getReporter() {
		return reporter;
	}
	public void setReporter(String reporter) {
		this.reporter = reporter;
	}
	public String getReportTime() {
		return reportTime;
	}
	public void setReportTime(String reportTime) {
		this.reportTime = reportTime;
	}
	public int getStatusId() {
		return statusId;
	}
	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}
	public String getStatusName() {
		return statusName;
	}
	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}
	public String getTypeName1() {
		return typeName1;
	}
	public void setTypeName1(String typeName1) {
		this.typeName1 = typeName1;
	}
	public String getTypeName2() {
		return typeName2;
	}
	public void setTypeName2(String typeName2) {
		this.typeName2 = typeName2;
	}
}
