package com.fendenex.bitc.query;

/**
 * One punishment of the teacher's query: student name (xm), violation type and punishment type.
 */
public class Punishment {
	
	private String name;
	private String wjlxmc;//违纪类型名称
	private String cflxmc;//处分类型名称
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getWjlxmc() {
		return wjlxmc;
	}
	public void setWjlxmc(String wjlxmc) {
		this.wjlxmc = wjlxmc;
	}
	public String getCflxmc() {
		return cflxmc;
	}
	public void setCflxmc(String cflxmc) {
		this.cflxmc = cflxmc;
	}
}
