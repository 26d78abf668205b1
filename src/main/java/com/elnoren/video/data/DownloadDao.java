/*
 * Reads and writes download records, one per video id, and turns each row into a VideoEntity field
 * by field. Writes that change a status stamp last_update, which orders the waiting queue (oldest
 * first) and the videos within a series; progress updates leave that stamp alone.
 * FileDownloadService is the caller shown: it saves new records, moves them between statuses and
 * writes progress as bytes arrive.
 */
package com.elnoren.video.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.video.storage.DownloadTable;
import com.elnoren.video.storage.VideoDatabase;
import com.elnoren.video.storage.VideoEntity;

import java.util.LinkedList;

/**
 * The download records (DownloadTable). Status 0 finished, 1 downloading, 2 paused, 3 waiting.
 */
public class DownloadDao {
	/**
	 * One shared instance, made on the first request; the Context passed in later calls is
	 * ignored.
	 */
	private static DownloadDao instance;
	private final VideoDatabase database;

	private DownloadDao(Context context) {
		database = VideoDatabase.getInstance(context);
	}

	public static synchronized DownloadDao getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadDao(context);
		}
		return instance;
	}

	/**
	 * Every read and write goes through the writable handle of the shared VideoDatabase.
	 */
	private SQLiteDatabase db() {
		return database.writableDatabase();
	}

	/** Adds the video, or replaces the record of the same video id. */
	public void saveVideo(VideoEntity video) {
		ContentValues values = new ContentValues();
		values.put("video_id", video.getVideoId());
		values.put("video_name", video.getVideoName());
		values.put("speaker", video.getSpeaker());
		values.put("category_id", video.getCateId());
		values.put("category_name", video.getCateName());
		values.put("cover_name", video.getCoverName());
		values.put("video_file_name", video.getFileName());
		values.put("video_local_path", video.getVideoLocalPath());
		values.put("remote_file_url", video.getRemoteFileUrl());
		values.put("remote_cover_url", video.getRemoteCoverUrl());
		values.put("video_abstract", video.getAbstracts());
		values.put("series_id", video.getSeriesId());
		values.put("download_status", video.getDownloadStatus());
		// A missing progress or length is stored as 0, so a fresh record reads back as 0 bytes of
		// 0.
		values.put("download_progress", video.getDownloadProgress() == null ? 0 : video.getDownloadProgress());
		values.put("video_file_length", video.getVideoFileLength() == null ? 0 : video.getVideoFileLength());
		values.put("module_id", video.getModuleId());
		// Stamped on every save, so a newly saved waiting video goes behind the ones already
		// queued.
		values.put("last_update", System.currentTimeMillis());
		db().insertWithOnConflict(DownloadTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The finished videos of the module, each series together. */
	public LinkedList<VideoEntity> getDownloadedVideos(int module) {
		return query("download_status = 0 AND module_id = ?", new String[] { String.valueOf(module) });
	}

	/** The unfinished videos of the module, each series together. */
	public LinkedList<VideoEntity> getDownloadingVideos(int module) {
		// status > 0 takes downloading, paused and waiting alike: everything not finished.
		return query("download_status > 0 AND module_id = ?", new String[] { String.valueOf(module) });
	}

	/** The video waiting longest for its turn, or null. */
	public VideoEntity getNextWaiting() {
		// Ordered by last_update ascending only, series ignored; updateStatus re-stamps, so a
		// video set back to 3 joins the end of the queue.
		LinkedList<VideoEntity> list = query("download_status = 3", null, "last_update");
		return list.isEmpty() ? null : list.getFirst();
	}

	public VideoEntity getVideo(String videoId) {
		// The video id is the key, so at most one record is expected and the first row is taken.
		LinkedList<VideoEntity> list = query("video_id = ?", new String[] { videoId });
		return list.isEmpty() ? null : list.getFirst();
	}

	public void deleteVideo(String videoId) {
		db().delete(DownloadTable.TABLE_NAME, "video_id = ?", new String[] { videoId });
	}

	public void updateStatus(String videoId, int status) {
		ContentValues values = new ContentValues();
		values.put("download_status", status);
		// Re-stamping here is what moves a video within the waiting order and within its series'
		// listing.
		values.put("last_update", System.currentTimeMillis());
		db().update(DownloadTable.TABLE_NAME, values, "video_id = ?", new String[] { videoId });
	}

	/**
	 * Leaves last_update alone, so frequent progress writes reorder nothing.
	 */
	public void updateProgress(String videoId, int progress, int length) {
		ContentValues values = new ContentValues();
		values.put("download_progress", progress);
		values.put("video_file_length", length);
		db().update(DownloadTable.TABLE_NAME, values, "video_id = ?", new String[] { videoId });
	}

	private LinkedList<VideoEntity> query(String selection, String[] args) {
		// Sorting by series first keeps each series' videos adjacent, oldest stamp first within
		// it.
		return query(selection, args, "series_id, last_update");
	}

	private LinkedList<VideoEntity> query(String selection, String[] args, String orderBy) {
		LinkedList<VideoEntity> list = new LinkedList<VideoEntity>();
		Cursor c = db().query(DownloadTable.TABLE_NAME, null, selection, args, null, null,
				orderBy);
		try {
			while (c.moveToNext()) {
				VideoEntity video = new VideoEntity();
				// Columns are looked up by name on every row, so the table's column order does not
				// matter.
				video.setVideoId(c.getString(c.getColumnIndex("video_id")));
				video.setVideoName(c.getString(c.getColumnIndex("video_name")));
				video.setSpeaker(c.getString(c.getColumnIndex("speaker")));
				video.setCateId(c.getString(c.getColumnIndex("category_id")));
				video.setCateName(c.getString(c.getColumnIndex("category_name")));
				video.setCoverName(c.getString(c.getColumnIndex("cover_name")));
				video.setFileName(c.getString(c.getColumnIndex("video_file_name")));
				video.setVideoLocalPath(c.getString(c.getColumnIndex("video_local_path")));
				video.setRemoteFileUrl(c.getString(c.getColumnIndex("remote_file_url")));
				video.setRemoteCoverUrl(c.getString(c.getColumnIndex("remote_cover_url")));
				video.setAbstracts(c.getString(c.getColumnIndex("video_abstract")));
				video.setSeriesId(c.getString(c.getColumnIndex("series_id")));
				video.setDownloadStatus(c.getInt(c.getColumnIndex("download_status")));
				video.setDownloadProgress(c.getInt(c.getColumnIndex("download_progress")));
				video.setVideoFileLength(c.getInt(c.getColumnIndex("video_file_length")));
				video.setModuleId(c.getInt(c.getColumnIndex("module_id")));
				list.add(video);
			}
		} finally {
			// Closed in finally so the cursor is released even if a getter throws part-way.
			c.close();
		}
		return list;
	}
}
