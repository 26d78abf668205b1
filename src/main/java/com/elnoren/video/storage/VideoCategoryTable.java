/*
 * Defines the video_category table, with category_id as primary key plus category_name, as
 * parallel arrays the video database uses to create and upgrade it.
 */
package com.elnoren.video.storage;

public final class VideoCategoryTable extends TableSchema {

	public static final String[] columns = {
		// 0 类别ID
		"category_id",
		// 1 类别名称
		"category_name" };

	public static final String[] columnTypes = {
		// 0 类别ID
		" VARCHAR PRIMARY KEY",
		// 1 类别名称
		" VARCHAR" };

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
		return "video_category";
	}
}
