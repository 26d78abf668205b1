/*
 * Describes the download table for the code that creates it: seventeen column names and seventeen
 * types, paired by index, with video_id as the primary key. Each type starts with a space, so a
 * name followed by its type reads as one column definition.
 */
package com.elnoren.video.storage;

/**
 * One row per downloaded or downloading video (VideoEntity). download_status: 0 finished,
 * 1 downloading, 2 paused, 3 waiting.
 */
public final class DownloadTable extends TableSchema {
	public static final String TABLE_NAME = "download";

	public static final String[] columns = {
		"video_id",
		"video_name",
		"speaker",
		"category_id",
		"category_name",
		"cover_name",
		"video_file_name",
		"video_local_path",
		"remote_file_url",
		"remote_cover_url",
		"video_abstract",
		"series_id",
		"download_status",
		"download_progress",
		"video_file_length",
		"module_id",
		"last_update" };

	/**
	 * Must stay in step with columns entry by entry. A row inserted without a status gets
	 * download_status -1, which is none of the four listed states, and progress, length and
	 * module_id default to 0.
	 */
	public static final String[] columnTypes = {
		" VARCHAR PRIMARY KEY",
		" VARCHAR",
		" VARCHAR",
		" VARCHAR",
		" VARCHAR",
		" VARCHAR",
		" VARCHAR",
		" VARCHAR",
		" VARCHAR",
		" VARCHAR",
		" VARCHAR",
		" VARCHAR",
		" INTEGER NOT NULL  DEFAULT -1",
		" INTEGER NOT NULL  DEFAULT 0",
		" INTEGER NOT NULL  DEFAULT 0",
		" INTEGER NOT NULL  DEFAULT 0",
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
