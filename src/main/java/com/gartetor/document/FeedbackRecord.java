/*
 * Mutable record of one message, filled and read through plain setters and getters with no checks.
 */
package com.gartetor.document;

/**
 * One message of the feedback conversation: type 1 is text, 2 an image. status 0 is sent,
 * 1 sending, 2 failed. The server's answer fills reply.
 */
public class FeedbackRecord {
	/**
	 * Defaults to 0, which is neither text (1) nor image (2) until setType runs.
	 */
	private int type;
	private String content;
	private String imagePath;
	private String imageUrl;
	private String reply;
	/**
	 * A long; the class puts no unit or range on it.
	 */
	private long time;
	/**
	 * Defaults to 0, so a record whose status is never set reads as sent.
	 */
	private int status;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
