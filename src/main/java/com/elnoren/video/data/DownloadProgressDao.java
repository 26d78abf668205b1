/*
 * Reads the download_progress column of a download record, the same value
 * DownloadDao.updateProgress writes.
 */
package com.elnoren.video.data;

import android.content.Context;
import android.database.Cursor;

import com.elnoren.video.storage.DownloadTable;
import com.elnoren.video.storage.VideoDatabase;

/**
 * How many bytes of a video have been downloaded.
 */
public class DownloadProgressDao {
	private static DownloadProgressDao instance;
	private final VideoDatabase database;

	private DownloadProgressDao(Context context) {
		database = VideoDatabase.getInstance(context);
	}

	public static synchronized DownloadProgressDao getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadProgressDao(context);
		}
		return instance;
	}

	/** 0 for a video that has no record. */
	public int getProgress(String videoId) {
		// Uses the writable handle of the shared database, the same one DownloadDao writes
		// through.
		Cursor c = database.writableDatabase().query(DownloadTable.TABLE_NAME,
				new String[] { "download_progress" }, "video_id = ?", new String[] { videoId }, null, null, null);
		try {
			// Only that one column is queried, so index 0 is it; no matching row gives 0 instead
			// of an error.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}
}
