/*
 * Describes the video table: eight names paired by index with eight types. series_id is the
 * primary key, module_id is an integer defaulting to 0, and every other column is a VARCHAR.
 */
package com.elnoren.video.storage;

/**
 * The series (courses) whose videos were played or downloaded.
 */
public final class VideoTable extends TableSchema {
	public static final String TABLE_NAME = "video";

	public static final String[] columns = {
		"series_id",
		"title",
		"intro",
		"duration",
		"teacher",
		"school",
		"cover_url",
		"module_id" };

	public static final String[] columnTypes = {
		" VARCHAR PRIMARY KEY",
		" VARCHAR",
		" VARCHAR",
		" VARCHAR",
		" VARCHAR",
		" VARCHAR",
		" VARCHAR",
		" INTEGER NOT NULL  DEFAULT 0" };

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
