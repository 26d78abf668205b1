package com.gartetor.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When the favourites and the kept collections last changed, so that their screens reload only
 * after a change.
 */
public class UpdateTimePrefs {
	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences("rss_update_time", Context.MODE_PRIVATE);
	}

	public static long getFavoritesUpdateTime(Context context) {
		return prefs(context).getLong("favorites", 0);
	}

	public static void setFavoriteUpdateTime(Context context, long time) {
		prefs(context).edit().putLong("favorites", time).commit();
	}

	public static long getCollectionsUpdateTime(Context context) {
		return prefs(context).getLong("collections", 0);
	}

	public static void setCollectionsUpdateTime(Context context, long time) {
		prefs(context).edit().putLong("collections", time).commit();
	}
}
