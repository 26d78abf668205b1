/*
 * Stores each user's article font level as an int in a private SharedPreferences file, keyed by
 * the user id as text. One instance, built on the application context, is shared. getByUserId
 * returns null until save has run for that user.
 */
package com.gartetor.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartetor.document.FontLevelInfo;

/**
 * The article font level each user chose.
 */
public class FontLevelDao {
	private static FontLevelDao instance;
	private final SharedPreferences prefs;

	private FontLevelDao(Context context) {
		prefs = context.getSharedPreferences("rss_font_level", Context.MODE_PRIVATE);
	}

	public static synchronized FontLevelDao getInstance(Context context) {
		if (instance == null) {
			instance = new FontLevelDao(context.getApplicationContext());
		}
		return instance;
	}

	/** The user's choice, or null when the user has not chosen yet. */
	public FontLevelInfo getByUserId(int userId) {
		// For example, user 42 is stored under the key "42".
		String key = String.valueOf(userId);
		if (!prefs.contains(key)) {
			return null;
		}
		FontLevelInfo info = new FontLevelInfo();
		info.setUserId(userId);
		// The default 2 is never returned, because contains already confirmed that the key exists.
		info.setLevel(prefs.getInt(key, 2));
		return info;
	}

	public void save(FontLevelInfo info) {
		prefs.edit().putInt(String.valueOf(info.getUserId()), info.getLevel()).commit();
	}
}
