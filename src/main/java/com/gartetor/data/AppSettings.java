package com.gartetor.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The program's settings that the home screen reads: the theme, the font size chosen in the
 * settings, when the channels last changed, and whether channel covers are synchronised.
 */
public class AppSettings {
	private static final String PREFS = "app_settings";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static int getThemeIndex(Context context) {
		return prefs(context).getInt("theme_index", 0);
	}

	public static int getFontSizeIndex(Context context) {
		return prefs(context).getInt("font_size_index", 2);
	}

	public static void setFontSizeIndex(Context context, int index) {
		prefs(context).edit().putInt("font_size_index", index).commit();
	}

	public static long getChannelUpdateTime(Context context) {
		return prefs(context).getLong("channel_update_time", 0);
	}

	public static void setChannelUpdateTime(Context context, long time) {
		prefs(context).edit().putLong("channel_update_time", time).commit();
	}

	public static boolean isCoverSyncDisabled(Context context) {
		return prefs(context).getBoolean("cover_sync_disabled", false);
	}
}
