package com.fendenex.bitc.notify;

/**
 * One notice. The lists fill id, title and published; the detail screen adds content.
 */
public class NotifyInfo {
	
	private String id;
	private String title;
	private String published;//发布时间 yyyy-MM-dd HH:mm:ss
	private String content;//HTML
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPublished() {
		return published;
	}
	public void setPublished(String published) {
		this.published = published;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * An attached file of the notice. Built with notifyInfo.new Attachment(), so it is not static.
	 */
	public class Attachment {
		
		private String fileName;
		private String url;
		
		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}
}
