package com.gartetor.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The channel whose articles a user is reading, so that the article pager pages through the same
 * list as the channel screen that opened it.
 */
public class SessionHelper {
	private final SharedPreferences prefs;
	private final String key;

	private SessionHelper(Context context, int userId) {
		prefs = context.getSharedPreferences("rss_session", Context.MODE_PRIVATE);
		key = "channel_" + userId;
	}

	public static SessionHelper getInstance(Context context, int userId) {
		return new SessionHelper(context.getApplicationContext(), userId);
	}

	public String getChannelId() {
		return prefs.getString(key, "");
	}

	public void setChannelId(String channelId) {
		prefs.edit().putString(key, channelId).commit();
	}
}
