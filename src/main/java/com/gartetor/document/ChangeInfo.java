package com.gartetor.document;

/**
 * One change of the school list that is not carried by the entries themselves (a deletion).
 */
public class ChangeInfo {
	private final ChangeType type;
	private final String action;
	private final int targetId;

	public ChangeInfo(ChangeType type, String action, int targetId) {
		this.type = type;
		this.action = action;
		this.targetId = targetId;
	}

	public ChangeType getType() {
		return type;
	}

	public String getAction() {
		return action;
	}

	public int getTargetId() {
		return targetId;
	}
}
