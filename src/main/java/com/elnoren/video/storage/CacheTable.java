package com.elnoren.video.storage;

/**
 * Answers of the video server kept by address, read when the server can't be reached.
 */
public final class CacheTable extends TableSchema {
	public static final String TABLE_NAME = "cache";

	public static final String[] columns = {
		"cache_key",
		"cache_value",
		"last_update" };

	public static final String[] columnTypes = {
		" VARCHAR PRIMARY KEY",
		" VARCHAR",
		" LONG NOT NULL  DEFAULT 0" };

	@Override
	public String[] getColumnNames() {
		return columns;
	}

	@Override
	public String[] getColumnTypes() {
		return columnTypes;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
