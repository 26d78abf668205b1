/*
 * Serializable record of one message as stored locally and shown in the list, carrying its
 * category menu, ids, sender, times, unread flag and the server's total count. MessageOpener
 * clears the unread flag, and typeid decides how the message is opened. The totalCount of the
 * first item in a page tells MessageListHandler whether more pages remain.
 */
package com.gartetor.messagecenter;

import java.io.Serializable;

public class MessageProfile implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private MessageCenterMenu category; // 消息所属分类

	private int id; // 消息的id

	/**
	 * Together with id, it is the key MessageListHandler uses to look up a stored profile.
	 */
	private String uid; // 用户id

	/**
	 * Looked up with the school id in MessageOpener to find the stored category.
	 */
	private int cataid; // 消息分类id

	/**
	 * Values 1 to 8 are openable from the list; MessageOpener also handles 9 and 10.
	 */
	private int typeid; // 消息所属类型

	private String title;

	private String sender; // 发送者id

	private String sendername; // 发送者名称

	private long sendtime; // 发送时间

	private long endtime;

	private long updatetime;

	private String description; // 描述

	private String body;

	private String logoimg;

	private int invaild; // 是否过期

	/**
	 * MessageOpener sets it to 0 and saves the profile on the first open; any nonzero value counts
	 * as unread.
	 */
	private int unread; // 未读标记，0表示已读

	private String typename;

	/**
	 * Server total across all pages; MessageListHandler compares it with the number of items it
	 * holds.
	 */
	private int totalCount;

	public MessageCenterMenu getCategory() {
		return category;
	}

	public void setCategory(MessageCenterMenu category) {
		this.category = category;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getCataid() {
		return cataid;
	}

	public void setCataid(int cataid) {
		this.cataid = cataid;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSendername() {
		return sendername;
	}

	public void setSendername(String sendername) {
		this.sendername = sendername;
	}

	public long getSendtime() {
		return sendtime;
	}

	public void setSendtime(long sendtime) {
		this.sendtime = sendtime;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public long getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getLogoimg() {
		return logoimg;
	}

	public void setLogoimg(String logoimg) {
		this.logoimg = logoimg;
	}

	public int getInvaild() {
		return invaild;
	}

	public void setInvaild(int invaild) {
		this.invaild = invaild;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * Clones the category too, so changes to the copy's menu, such as decreaseNewMessageNum, leave
	 * the original alone. category must be non-null here.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		MessageProfile o = (MessageProfile) super.clone();
		MessageCenterMenu menu = category;
		o.category = (MessageCenterMenu) menu.clone();
		return o;
	}

	@Override
	public String toString() {
		return "MessageProfile [category=" + category + ", id=" + id + ", uid=" + uid + ", cataid=" + cataid
				+ ", typeid=" + typeid + ", title=" + title + ", sender=" + sender + ", sendername=" + sendername
				+ ", sendtime=" + sendtime + ", endtime=" + endtime + ", updatetime=" + updatetime + ", description="
				+ description + ", body=" + body + ", invaild=" + invaild + ", unread=" + unread + ", totalCount="
				+ totalCount + "]";
	}

}
