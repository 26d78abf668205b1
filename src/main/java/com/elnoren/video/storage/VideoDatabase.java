/*
 * Builds and migrates the tables of the video storage SQLite file from TableSchema definitions.
 * The open helper calls the create methods when the file is new, and calls tableExists with
 * addMissingColumns on version changes. Each create method emits CREATE TABLE IF NOT EXISTS with a
 * quoted name and the columns from buildColumnDefinitions, so running it on an existing table
 * changes nothing. The file is opened only on the first writableDatabase call.
 */
package com.elnoren.video.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * Each instance builds its own open helper on the same file; the DAOs share getInstance's.
 */
public class VideoDatabase {

	/**
	 * Shared instance handed out by getInstance. Direct construction gives a separate object.
	 */
	private static VideoDatabase instance;

	public static synchronized VideoDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new VideoDatabase(context.getApplicationContext());
		}
		return instance;
	}

	private VideoOpenHelper openHelper = null;

	private Context context = null;

	/**
	 * 数据库文件名
	 */
	private static final String VIDEO_PATH = "ssvideo.db";

	/**
	 * Stores the context as given, unlike getInstance, and opens nothing until writableDatabase is
	 * called.
	 */
	public VideoDatabase(Context context) {
		this.context = context;
	}

	public void createDownloadTable(SQLiteDatabase db) {
		StringBuffer sqlBuf = new StringBuffer();
		sqlBuf.append("CREATE TABLE IF NOT EXISTS ");
		sqlBuf.append("\"");
		sqlBuf.append(DownloadTable.TABLE_NAME);
		sqlBuf.append("\"");
		sqlBuf.append("(");
		TableSchema table = new DownloadTable();
		sqlBuf.append(buildColumnDefinitions(table));
		sqlBuf.append(")");

		db.execSQL(sqlBuf.toString());
	}

	public void createVideoTable(SQLiteDatabase db) {
		// 创建视频表
		StringBuffer sqlBuf = new StringBuffer();
		sqlBuf.append("CREATE TABLE IF NOT EXISTS ");
		sqlBuf.append("\"");
		sqlBuf.append(VideoTable.TABLE_NAME);
		sqlBuf.append("\"");
		sqlBuf.append("(");
		TableSchema table = new VideoTable();
		sqlBuf.append(buildColumnDefinitions(table));
		sqlBuf.append(")");

		db.execSQL(sqlBuf.toString());
	}

	public void createPlayListTable(SQLiteDatabase db) {
		// 创建播放列表
		StringBuffer sqlBuf = new StringBuffer();
		sqlBuf.append("CREATE TABLE IF NOT EXISTS ");
		sqlBuf.append("\"");
		// This literal must match PlayListTable.getTableName, which addMissingColumns uses during
		// upgrades.
		sqlBuf.append("play_list");
		sqlBuf.append("\"");
		sqlBuf.append("(");
		TableSchema table = new PlayListTable();
		sqlBuf.append(buildColumnDefinitions(table));
		sqlBuf.append(")");

		db.execSQL(sqlBuf.toString());
	}

	public void createCategoryTable(SQLiteDatabase db) {
		// 创建视频分类列表
		StringBuffer sqlBuf = new StringBuffer();
		sqlBuf.append("CREATE TABLE IF NOT EXISTS ");
		sqlBuf.append("\"");
		// Must match VideoCategoryTable.getTableName for upgrades to find the table.
		sqlBuf.append("video_category");
		sqlBuf.append("\"");
		sqlBuf.append("(");
		TableSchema table = new VideoCategoryTable();
		sqlBuf.append(buildColumnDefinitions(table));
		sqlBuf.append(")");

		db.execSQL(sqlBuf.toString());
	}

	public void createPlayRecordTable(SQLiteDatabase db) {
		// 创建播放记录表
		StringBuffer sqlBuf = new StringBuffer();
		sqlBuf.append("CREATE TABLE IF NOT EXISTS ");
		sqlBuf.append("\"");
		// Must match PlayRecordTable.getTableName for upgrades to find the table.
		sqlBuf.append("play_record");
		sqlBuf.append("\"");
		sqlBuf.append("(");
		TableSchema table = new PlayRecordTable();
		sqlBuf.append(buildColumnDefinitions(table));
		sqlBuf.append(")");

		db.execSQL(sqlBuf.toString());
	}

	public void createCacheTable(SQLiteDatabase db) {
		// 创建缓存表
		StringBuffer sqlBuf = new StringBuffer();
		sqlBuf.append("CREATE TABLE IF NOT EXISTS ");
		sqlBuf.append("\"");
		sqlBuf.append(CacheTable.TABLE_NAME);
		sqlBuf.append("\"");
		sqlBuf.append("(");
		TableSchema table = new CacheTable();
		sqlBuf.append(buildColumnDefinitions(table));
		sqlBuf.append(")");

		db.execSQL(sqlBuf.toString());
	}

	/**
	 * Produces name and type pairs joined by commas, for example category_id VARCHAR PRIMARY
	 * KEY,category_name VARCHAR for VideoCategoryTable. Null or empty arrays give an empty string.
	 */
	private String buildColumnDefinitions(TableSchema tableSchema) {
		StringBuffer sqlBuf = new StringBuffer();
		String[] columnNames = tableSchema.getColumnNames();
		String[] columnTypes = tableSchema.getColumnTypes();
		if (columnNames != null && columnTypes != null && columnNames.length > 0 && columnTypes.length > 0) {
			sqlBuf.append(columnNames[0]);
			sqlBuf.append(columnTypes[0]);
			for (int i = 1; i < columnNames.length; i++) {
				sqlBuf.append(",");
				sqlBuf.append(columnNames[i]);
				sqlBuf.append(columnTypes[i]);
			}
		}
		return sqlBuf.toString();
	}

	/**
	 * 表是否存在
	 *
	 * @param db        SQLiteDatabase
	 * @param tableName 表名
	 * @return true：表存在
	 */
	final boolean tableExists(SQLiteDatabase db, String tableName) {
		boolean exist = false;
		// Bound lookup in sqlite_master, where any row means a table with that exact name exists.
		Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' and name = ?",
				new String[]{String.valueOf(tableName)});
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				exist = true;
			}
			cursor.close();
		}
		return exist;
	}

	final void addMissingColumns(SQLiteDatabase db, TableSchema tableSchema, String tableName) {
		if (tableName == null) {
			tableName = tableSchema.getTableName();
		}

		Cursor cursor = null;
		try {
			// On failure the exception is printed and cursor stays null, so nothing is altered.
			cursor = db.rawQuery("pragma table_info (" + tableName + ")", null);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}

		if (cursor != null) {
			StringBuffer sqlBuf = new StringBuffer();
			sqlBuf.append(" ADD ");
			String[] existingColumns = new String[cursor.getCount()];
			int count = 0;
			while (cursor.moveToNext()) {
				existingColumns[count++] = cursor.getString(cursor.getColumnIndex("name"));
			}
			cursor.close();
			String[] columnNames = tableSchema.getColumnNames();
			String[] columnTypes = tableSchema.getColumnTypes();
			for (count = 0; count < columnNames.length; count++) {
				String column = columnNames[count];
				// Trims back to the 5-character " ADD " before each column. For example, a
				// play_record table lacking last_update gets ALTER TABLE play_record ADD
				// last_update LONG NOT NULL  DEFAULT 0.
				sqlBuf.setLength(5);
				boolean columnExists = false;
				for (int i = 0; i < existingColumns.length; i++) {
					// Exact, case-sensitive match against each existing column name.
					if (existingColumns[i].equals(column)) {
						columnExists = true;
						break;
					}
				}
				if (!columnExists) {
					sqlBuf.append(column);
					sqlBuf.append(columnTypes[count]);
					String sql = "ALTER TABLE " + tableName + sqlBuf.toString();
					db.execSQL(sql);
				}
			}
		}
	}

	/**
	 * Creates the helper on the first call. getWritableDatabase then opens the file and runs
	 * onCreate or onUpgrade as its stored version requires.
	 */
	public SQLiteDatabase writableDatabase() {
		if (openHelper == null) {
			openHelper = new VideoOpenHelper(this, context, VIDEO_PATH);
		}
		return openHelper.getWritableDatabase();
	}

}
