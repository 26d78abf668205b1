/*
 * Stores each account's auto-download value as an int in a private SharedPreferences file, keyed
 * by the account string. One instance, built on the application context, serves the whole program.
 * getConfig returns null until saveConfig has written that account.
 */
package com.gartetor.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartetor.document.DownloadConfig;

/**
 * Each account's offline download choice.
 */
public class DownloadConfigDao {
	private static DownloadConfigDao instance;
	private final SharedPreferences prefs;

	private DownloadConfigDao(Context context) {
		prefs = context.getSharedPreferences("rss_download_config", Context.MODE_PRIVATE);
	}

	public static synchronized DownloadConfigDao getInstance(Context context) {
		if (instance == null) {
			// Uses the application context so the shared instance does not keep an activity alive.
			instance = new DownloadConfigDao(context.getApplicationContext());
		}
		return instance;
	}

	/** The account's choice, or null when none was saved. */
	public DownloadConfig getConfig(String account) {
		if (!prefs.contains(account)) {
			return null;
		}
		DownloadConfig config = new DownloadConfig();
		config.setAccount(account);
		// The default 0 is never used, because the key was checked by contains above.
		config.setAutoDownload(prefs.getInt(account, 0));
		return config;
	}

	public void saveConfig(DownloadConfig config) {
		// commit writes synchronously before returning.
		prefs.edit().putInt(config.getAccount(), config.getAutoDownload()).commit();
	}
}
