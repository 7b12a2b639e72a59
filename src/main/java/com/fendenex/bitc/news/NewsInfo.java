package com.fendenex.bitc.news;

/**
 * One news article of the detail screen; only the content is shown.
 */
public class NewsInfo {
	
	private String id;
	private String title;
	private String subtitle;
	private String content;//HTML
	
	public void setId(String id) {
		this.id = id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
