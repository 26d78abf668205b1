package com.elnoren.share.document;

/**
 * What a screen shares: its kind (see ShareData's type), link, subject and text.
 */
public class ShareBean {
	private int type = -1;
	private String url;
	private String subject;
	private String content;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
