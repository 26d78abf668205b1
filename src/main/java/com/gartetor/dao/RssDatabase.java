package com.gartetor.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The RSS tables: rss_collections holds the channels each user keeps, rss_article the articles
 * kept for a key (a user's favourites, or a channel's articles read offline).
 */
public class RssDatabase extends SQLiteOpenHelper {
	private static RssDatabase instance;

	private RssDatabase(Context context) {
		super(context, "rss.db", null, 1);
	}

	public static synchronized RssDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new RssDatabase(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE rss_collections (id TEXT, name TEXT, url TEXT, logo_url TEXT,"
				+ " type INTEGER, status INTEGER, download_state INTEGER, sort_order INTEGER,"
				+ " user_id INTEGER, profile_id TEXT, default_flag INTEGER,"
				+ " PRIMARY KEY (id, user_id, profile_id))");
		db.execSQL("CREATE TABLE rss_article (owner TEXT, id TEXT, title TEXT, link TEXT,"
				+ " pub_date TEXT, image_url TEXT, description TEXT, source TEXT, site_uuid TEXT,"
				+ " type INTEGER, resource_type INTEGER, content TEXT, time INTEGER,"
				+ " PRIMARY KEY (owner, id))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
