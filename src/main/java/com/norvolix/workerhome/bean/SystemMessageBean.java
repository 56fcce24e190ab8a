/*
 * A system message with a title, text content and a read status.
 */
package com.norvolix.workerhome.bean;

/**
 * 系统消息
 */
public class SystemMessageBean {
	private String title;
	private String content;
	/**
	 * The status is a String, so test it with equals("0") or equals("1").
	 */
	private String status;// 0未读，1已读

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
