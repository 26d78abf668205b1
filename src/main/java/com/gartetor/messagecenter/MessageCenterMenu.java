/*
 * Serializable, cloneable record of one message-center category as built from the menu reply,
 * including paging figures and an unread counter. The shallow clone is enough because every field
 * is a primitive or a String. page, pageSize and totalCount have setters but are read back only by
 * toString.
 */
package com.gartetor.messagecenter;

import java.io.Serializable;

public class MessageCenterMenu implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private int id;

	private String name;

	private int page;

	private int pageSize;

	private int totalCount;

	private int needLogin;
	
	private int unitId;

	/**
	 * Unread messages of this category; a read message lowers it.
	 */
	private int newMessageNum;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getNeedLogin() {
		return needLogin;
	}

	public void setNeedLogin(int needLogin) {
		this.needLogin = needLogin;
	}

	public int getUnitId() {
		return unitId;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public int getNewMessageNum() {
		return newMessageNum;
	}

	public void setNewMessageNum(int newMessageNum) {
		this.newMessageNum = newMessageNum;
	}

	/**
	 * Stops at zero, so extra calls after the count reaches 0 leave it at 0.
	 */
	public void decreaseNewMessageNum() {
		if (newMessageNum > 0) {
			newMessageNum--;
		}
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		MessageCenterMenu o = (MessageCenterMenu) super.clone();
		return o;
	}

	@Override
	public String toString() {
		return "MessageCenterMenu [id=" + id + ", name=" + name + ", page=" + page + ", pageSize=" + pageSize
				+ ", totalCount=" + totalCount + ", needLogin=" + needLogin + "]";
	}

}
