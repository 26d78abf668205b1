/*
 * Defines the play_record table schema as matching name and type arrays, used when the video
 * database creates or upgrades that table.
 */
package com.elnoren.video.storage;

public final class PlayRecordTable extends TableSchema {
	public static final String[] columns = {
		"series_id",// 该视频所属系列ID
		"video_episode",// 视频集数
		"play_length",// 已经播放时长
		"total_length",// 视频总长度
		"last_update" };// 上次更新时间

	/**
	 * Only last_update carries a constraint, NOT NULL with a default of 0.
	 */
	public static final String[] columnTypes = {
		" VARCHAR",
		" VARCHAR",
		" VARCHAR",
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
		return "play_record";
	}
}
