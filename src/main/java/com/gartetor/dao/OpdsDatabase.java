package com.gartetor.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The OPDS tables: opds_site holds the catalogue sources (keyed by KeyUtil.urlKey of their first
 * feed), opds_account the accounts of protected catalogues (by the same key).
 */
public class OpdsDatabase extends SQLiteOpenHelper {

	public OpdsDatabase(Context context) {
		super(context.getApplicationContext(), "opds.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE opds_site (id TEXT PRIMARY KEY, name TEXT, url TEXT, search_url TEXT,"
				+ " remark TEXT, sort_index INTEGER)");
		db.execSQL("CREATE TABLE opds_account (site_key TEXT PRIMARY KEY, username TEXT, password TEXT,"
				+ " site_url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
