/*
 * Opens the video storage file at schema version 6 and delegates every table operation to the
 * owning VideoDatabase. A new file gets six tables. On any version change the create step is rerun
 * and each existing table is widened to its schema's columns. Downgrades take the same path as
 * upgrades.
 */
package com.elnoren.video.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class VideoOpenHelper extends SQLiteOpenHelper {

	final VideoDatabase owner;

	public VideoOpenHelper(VideoDatabase owner, Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.owner = owner;
	}

	public VideoOpenHelper(VideoDatabase owner, Context context, String name) {
		// Version 6 is the default, and a file stored at another version triggers onUpgrade or
		// onDowngrade when opened.
		this(owner, context, name, 6);
	}

	public VideoOpenHelper(VideoDatabase owner, Context context, String name, int version) {
		this(owner, context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		owner.createVideoTable(db);
		owner.createPlayListTable(db);
		owner.createCategoryTable(db);
		owner.createPlayRecordTable(db);
		owner.createCacheTable(db);
		owner.createDownloadTable(db);
	}

	/**
	 * A table missing from an older file is created; the others get the columns they lack.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each create uses IF NOT EXISTS, so tables already present keep their rows.
		onCreate(db);
		if (owner.tableExists(db, VideoTable.TABLE_NAME)) {
			owner.addMissingColumns(db, new VideoTable(), null);
		}
		if (owner.tableExists(db, "play_list")) {
			owner.addMissingColumns(db, new PlayListTable(), null);
		}
		if (owner.tableExists(db, "video_category")) {
			owner.addMissingColumns(db, new VideoCategoryTable(), null);
		}
		if (owner.tableExists(db, "play_record")) {
			owner.addMissingColumns(db, new PlayRecordTable(), null);
		}
		if (owner.tableExists(db, DownloadTable.TABLE_NAME)) {
			owner.addMissingColumns(db, new DownloadTable(), null);
		}
		if (owner.tableExists(db, CacheTable.TABLE_NAME)) {
			owner.addMissingColumns(db, new CacheTable(), null);
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Overriding replaces SQLiteOpenHelper's default downgrade failure. Columns are only added
		// on this path and none are dropped.
		onUpgrade(db, oldVersion, newVersion);
	}

}
