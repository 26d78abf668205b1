package com.elnoren.video.storage;

/**
 * Entry N of columns pairs with entry N of columnTypes. A new column is appended to both, and
 * existing installs get it through ALTER TABLE on upgrade.
 */
public final class PlayListTable extends TableSchema {

	public static final String[] columns = {
		// 0 视频ID
		"video_id",
		// 1 视频名称
		"video_name",
		// 2 主讲人
		"speaker",
		// 3 类别ID
		"category_id",
		// 4 封面名称
		"cover_name",
		// 5 文件名称
		"video_file_name",
		// 6当前播放时刻
		"current_play_time",
		// 7视频类型
		"video_type",
		// 8封面图片地址
		"remote_cover_url",
		// 9视频信息保存的路径
		"video_local_path",
		// 10视频流地址
		"m3u8_url",
		// 11所属系列id
		"series_id",
		// 12是否在播
		"current_play",
		// 13点击次数
		"playtimes",
		// 14日期
		"date",
		// 15评分
		"score",
		// 16评分数
		"scoreCount",
		// 17摘要
		"video_abstract",
		// 18播放记录
		"last_play",
		// 19上次播放的进度
		"last_progress",
		// 20总集数
		"total_count",
		// 21模块ID
		"module_id" };

	/**
	 * video_id is the primary key, so a second row with the same id conflicts. Every NOT NULL
	 * column carries a DEFAULT, which SQLite needs when adding such a column to a table with rows.
	 */
	public static final String[] columnTypes = {
		// 0 视频ID
		" VARCHAR PRIMARY KEY",
		// 1 视频名称
		" VARCHAR",
		// 2 主讲人
		" VARCHAR",
		// 3 类别ID
		" VARCHAR",
		// 4 封面名称
		" VARCHAR",
		// 5 文件名称
		" VARCHAR",
		// 6当前播放时刻
		" INTEGER NOT NULL  DEFAULT 0",
		// 7视频类型
		" INTEGER NOT NULL  DEFAULT 0",
		// 8封面图片地址
		" VARCHAR NOT NULL  DEFAULT 0",
		// 9视频信息保存的路径
		" VARCHAR",
		// 10视频流地址
		" VARCHAR NOT NULL  DEFAULT 0",
		// 11所属系列id
		" VARCHAR NOT NULL  DEFAULT 0",
		// 12是否在播
		" INTEGER NOT NULL  DEFAULT 0",
		// 13点击次数
		" VARCHAR",
		// 14日期
		" VARCHAR",
		// 15评分
		" VARCHAR DEFAULT 0",
		// 16评分数
		" VARCHAR DEFAULT 0",
		// 17摘要
		" VARCHAR",
		// 18播放记录
		" INTEGER",
		// 19上次播放的进度
		" INTEGER",
		// 20总集数
		" INTEGER",
		// 21模块ID
		" INTEGER" };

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
		return "play_list";
	}
}
