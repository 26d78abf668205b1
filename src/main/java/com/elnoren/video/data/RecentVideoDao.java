/*
 * Keeps the recently played list in three tables: SeriesDao's video table for series details,
 * play_list for lessons with a current_play flag, and play_record with one row per series naming
 * the 0-based episode. addRecord changes all three between beginTransaction and endTransaction;
 * getRecentVideos joins them back, newest record first.
 */
package com.elnoren.video.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.video.bean.RecentVideo;
import com.elnoren.video.bean.SeriesInfo;
import com.elnoren.video.storage.VideoDatabase;
import com.elnoren.video.storage.VideoDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos played lately: one play record per series (play_record) pointing at the lesson
 * played last (current_play in play_list), with the series' title and cover (video).
 */
public class RecentVideoDao {
	private static RecentVideoDao instance;
	private final VideoDatabase database;
	private final SeriesDao seriesDao;

	private RecentVideoDao(Context context) {
		database = VideoDatabase.getInstance(context);
		seriesDao = SeriesDao.getInstance(context);
	}

	public static synchronized RecentVideoDao getInstance(Context context) {
		if (instance == null) {
			instance = new RecentVideoDao(context);
		}
		return instance;
	}

	/** Records that lesson index (0-based) of the series, duration ms long, is playing. */
	public void addRecord(SeriesInfo series, VideoDetail video, int index, int duration, int moduleId) {
		SQLiteDatabase db = database.writableDatabase();
		db.beginTransaction();
		try {
			seriesDao.saveSeriesInfo(series, moduleId);
			ContentValues current = new ContentValues();
			// Clearing the flag on every lesson of the series first leaves the row inserted below
			// as the only one with current_play 1, which the join in getRecentVideos needs to give
			// one row per series.
			current.put("current_play", 0);
			db.update("play_list", current, "series_id = ?", new String[] { series.getId() });
			ContentValues values = new ContentValues();
			values.put("video_id", video.getVideoId());
			values.put("video_name", video.getVideoName());
			values.put("speaker", video.getSpeaker());
			values.put("remote_cover_url", video.getRemoteCoverUrl() == null ? "" : video.getRemoteCoverUrl());
			values.put("m3u8_url", video.getRemoteFileUrl() == null ? "" : video.getRemoteFileUrl());
			values.put("series_id", series.getId());
			values.put("current_play", 1);
			values.put("last_play", System.currentTimeMillis());
			values.put("module_id", moduleId);
			db.insertWithOnConflict("play_list", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			// Delete then insert keeps a single play record per series, and its fresh last_update
			// puts it at the top of the list.
			db.delete("play_record", "series_id = ?", new String[] { series.getId() });
			ContentValues record = new ContentValues();
			record.put("series_id", series.getId());
			record.put("video_episode", index);
			record.put("play_length", 0);
			record.put("total_length", duration);
			record.put("last_update", System.currentTimeMillis());
			db.insert("play_record", null, record);
			// Without this call endTransaction rolls the changes back, so an exception above
			// leaves the tables as they were.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** The latest first. */
	public List<RecentVideo> getRecentVideos() {
		List<RecentVideo> list = new ArrayList<RecentVideo>();
		Cursor c = database.writableDatabase().rawQuery("SELECT p.video_id, v.title, r.video_episode, p.video_name,"
				+ " r.total_length, v.cover_url FROM play_record r"
				+ " JOIN play_list p ON p.series_id = r.series_id AND p.current_play = 1"
				+ " LEFT JOIN video v ON v.series_id = r.series_id ORDER BY r.last_update DESC", null);
		try {
			while (c.moveToNext()) {
				// Positions 0 to 5 follow the SELECT list and match the constructor's parameter
				// order.
				list.add(new RecentVideo(c.getString(0), c.getString(1), c.getInt(2), c.getString(3), c.getInt(4),
						c.getString(5)));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Forgets the play record of the series that video belongs to. */
	public void deleteVideo(String videoId) {
		// The series is found through play_list; only the record goes, play_list and video rows
		// stay, and that alone takes the series out of getRecentVideos.
		database.writableDatabase().delete("play_record",
				"series_id IN (SELECT series_id FROM play_list WHERE video_id = ?)", new String[] { videoId });
	}

	public void clear() {
		database.writableDatabase().delete("play_record", null, null);
	}
}
