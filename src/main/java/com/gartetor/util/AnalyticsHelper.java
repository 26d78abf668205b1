/*
 * Turns user actions into one-line info entries in the Android log under the tag Analytics. Every
 * public method passes a fixed event name to record, and some add a detail such as a channel id, a
 * book or a query. onPause and onResume add the screen's class name.
 */
package com.gartetor.util;

import android.content.Context;
import android.util.Log;

/**
 * Records the user's actions in the log; no analytics service is part of the program.
 */
public class AnalyticsHelper {
	/**
	 * Filter the log by this tag to see the recorded events.
	 */
	private static final String TAG = "Analytics";

	/**
	 * The one place where events are written; each is logged at info level.
	 */
	private static void record(Context context, String event) {
		Log.i(TAG, event);
	}

	public static void onExit(Context context) {
		record(context, "exit");
	}

	public static void recordLogin(Context context) {
		record(context, "login");
	}

	public static void onLogout(Context context) {
		record(context, "logout");
	}

	public static void logSubscribe(Context context) {
		record(context, "rss subscribe");
	}

	public static void onPause(Context context) {
		// The simple class name, e.g. "pause SettingsActivity", tells which screen was left.
		record(context, "pause " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		record(context, "resume " + context.getClass().getSimpleName());
	}

	public static void onClearCacheClick(Context context) {
		record(context, "clear cache");
	}

	public static void onWeiboManageClick(Context context) {
		record(context, "weibo management");
	}

	public static void onBrightnessChanged(Context context) {
		record(context, "brightness");
	}

	public static void countCallHotline(Context context) {
		record(context, "call hotline");
	}

	public static void countEmailFeedback(Context context) {
		record(context, "email feedback");
	}

	public static void countCheckUpdate(Context context) {
		record(context, "check update");
	}

	public static void onEditChannels(Context context) {
		record(context, "edit channels");
	}

	public static void onOpenChannel(Context context, String channelId) {
		// The id is appended as given, so a null id logs as "open channel null".
		record(context, "open channel " + channelId);
	}

	public static void onOpenRssChannel(Context context) {
		record(context, "open rss channel");
	}

	public static void onInputIsbn(Context context) {
		record(context, "input isbn");
	}

	public static void onScanIsbn(Context context) {
		record(context, "scan isbn");
	}

	public static void onOpenBook(Context context, String book) {
		record(context, "open book " + book);
	}

	public static void onPrepareDownload(Context context) {
		record(context, "prepare download");
	}

	public static void onAddBook(Context context, String query) {
		// The query is appended as given, so the user's search text appears in the log.
		record(context, "add book " + query);
	}
}
