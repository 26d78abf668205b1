/*
 * Opens the shelf's SQLite file through a single lazily built helper, creating its four tables the
 * first time the file is made.
 */
package com.elnoren.bookshelf.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The shelf's database: books (t_book), their places on the shelf (t_shelf), recently read books
 * (t_recent) and classifications (t_classify). The provider and the daos share one instance.
 */
public class ShelfDatabase extends SQLiteOpenHelper {
	private static ShelfDatabase instance;

	private ShelfDatabase(Context context) {
		// Schema version 1: onCreate runs only when the file does not exist yet.
		super(context, "bookshelf.db", null, 1);
	}

	public static synchronized ShelfDatabase getInstance(Context context) {
		if (instance == null) {
			// The application context is kept rather than the caller's, so the shared helper does
			// not hold on to an activity.
			instance = new ShelfDatabase(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Keyed by ssid; t_shelf and t_recent use the same key to refer to a row here.
		db.execSQL("CREATE TABLE t_book (ssid TEXT PRIMARY KEY, title TEXT, author TEXT, subject TEXT,"
				+ " publisher TEXT, publishdate TEXT, bookType INTEGER DEFAULT 0, pageNum INTEGER DEFAULT 0,"
				+ " startPage INTEGER DEFAULT 0, bookPath TEXT, cover TEXT, bookProtocol TEXT, pdzUrl TEXT,"
				+ " extInfo TEXT, book_source INTEGER DEFAULT 0)");
		// completed defaults to 0, so a newly shelved book counts as not downloaded.
		db.execSQL("CREATE TABLE t_shelf (ssid TEXT PRIMARY KEY, classify TEXT, orderBy INTEGER DEFAULT 0,"
				+ " updateTime INTEGER DEFAULT 0, completed INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE t_recent (ssid TEXT PRIMARY KEY, pageType INTEGER, pageNo INTEGER,"
				+ " startPage INTEGER, fromType INTEGER, extInfo TEXT, updateTime INTEGER)");
		db.execSQL("CREATE TABLE t_classify (uuid TEXT PRIMARY KEY, name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
