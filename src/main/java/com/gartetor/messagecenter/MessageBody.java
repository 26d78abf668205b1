/*
 * Serializable holder for a message's body text and the category, message and type ids it belongs
 * to. MessageOpener chooses a viewer by typeId, and both body fetch paths store it through the
 * message DAO.
 */
package com.gartetor.messagecenter;

import java.io.Serializable;

public class MessageBody implements Serializable {

	private static final long serialVersionUID = 1L;

	private int cateId;

	private int msgId;

	private int typeId;

	/**
	 * For openable types this is a JSON object in text form that MessageOpener parses.
	 */
	private String body;
	
	public int getCateId() {
		return cateId;
	}

	public void setCateId(int cateId) {
		this.cateId = cateId;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "MessageBody [cateId=" + cateId + ", msgId=" + msgId + ", typeId=" + typeId + ", body=" + body + "]";
	}

}
