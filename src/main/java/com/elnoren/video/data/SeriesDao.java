/*
 * Stores and reads back series details keyed by series_id; RecentVideoDao saves through it each
 * time a lesson of a series is played.
 */
package com.elnoren.video.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.video.bean.SeriesInfo;
import com.elnoren.video.storage.VideoDatabase;
import com.elnoren.video.storage.VideoTable;

/**
 * The series (VideoTable) whose videos were played or downloaded.
 */
public class SeriesDao {
	private static SeriesDao instance;
	private final VideoDatabase database;

	private SeriesDao(Context context) {
		database = VideoDatabase.getInstance(context);
	}

	public static synchronized SeriesDao getInstance(Context context) {
		if (instance == null) {
			instance = new SeriesDao(context);
		}
		return instance;
	}

	/**
	 * Replaces any row the new one conflicts with, so saving a series again overwrites its details
	 * and module.
	 */
	public void saveSeriesInfo(SeriesInfo series, int moduleId) {
		ContentValues values = new ContentValues();
		values.put("series_id", series.getId());
		values.put("title", series.getTitle());
		values.put("intro", series.getIntro());
		values.put("duration", series.getDuration());
		values.put("teacher", series.getTeacher());
		values.put("school", series.getSchool());
		values.put("cover_url", series.getCover());
		// The module comes from the caller, since SeriesInfo has no such field.
		values.put("module_id", moduleId);
		database.writableDatabase().insertWithOnConflict(VideoTable.TABLE_NAME, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** null when the series is not kept. */
	public SeriesInfo getSeriesInfo(String seriesId) {
		Cursor c = database.writableDatabase().query(VideoTable.TABLE_NAME, null, "series_id = ?",
				new String[] { seriesId }, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			SeriesInfo series = new SeriesInfo();
			// The id is taken from the argument rather than the row, which matched it in the
			// query.
			series.setId(seriesId);
			series.setTitle(c.getString(c.getColumnIndex("title")));
			series.setIntro(c.getString(c.getColumnIndex("intro")));
			series.setDuration(c.getString(c.getColumnIndex("duration")));
			series.setTeacher(c.getString(c.getColumnIndex("teacher")));
			series.setSchool(c.getString(c.getColumnIndex("school")));
			// videoUrl, playUrl and playCount are not read back and stay null in the result.
			series.setCover(c.getString(c.getColumnIndex("cover_url")));
			return series;
		} finally {
			// Closed in finally, on the early null return too.
			c.close();
		}
	}
}
