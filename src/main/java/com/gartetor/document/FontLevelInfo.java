package com.gartetor.document;

/**
 * The article font level that a user chose.
 */
public class FontLevelInfo {
	private int userId;
	private int level;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
