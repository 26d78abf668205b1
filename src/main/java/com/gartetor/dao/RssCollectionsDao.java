/*
 * Manages the rss_collections rows of the shared RssDatabase. Rows are keyed by (id, user_id,
 * profile_id) and read back in sort_order. Inserting never overwrites an existing key. update
 * rewrites a row but leaves status and download_state alone, and only addDownload and
 * removeDownload change download_state. One instance is shared, and its synchronized methods lock
 * on it.
 */
package com.gartetor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartetor.document.RssCollectionsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels that each user keeps (rss_collections), in the user's order.
 */
public class RssCollectionsDao {
	private static RssCollectionsDao instance;
	private final RssDatabase database;

	private RssCollectionsDao(Context context) {
		database = RssDatabase.getInstance(context);
	}

	public static synchronized RssCollectionsDao getInstance(Context context) {
		if (instance == null) {
			instance = new RssCollectionsDao(context);
		}
		return instance;
	}

	public List<RssCollectionsInfo> getCollections(int userId, String account) {
		// The account string is matched against the profile_id column.
		return query("user_id = ? AND profile_id = ?", new String[] { String.valueOf(userId), account });
	}

	/** Adds the channel for its user; one already kept keeps its order and download choice. */
	public synchronized boolean insert(RssCollectionsInfo info) {
		// CONFLICT_IGNORE leaves a row with the same key untouched, so its sort_order and
		// download_state survive a second insert.
		return database.getWritableDatabase().insertWithOnConflict("rss_collections", null, values(info),
				SQLiteDatabase.CONFLICT_IGNORE) != -1;
	}

	private static ContentValues values(RssCollectionsInfo info) {
		ContentValues values = new ContentValues();
		values.put("id", info.getId());
		values.put("name", info.getName());
		values.put("url", info.getUrl());
		values.put("logo_url", info.getLogoUrl());
		values.put("type", info.getType());
		values.put("status", info.getStatus());
		// status and download_state are written from info only on insert, because update removes
		// both keys from these values.
		values.put("download_state", info.getDownloadState());
		values.put("sort_order", info.getOrder());
		values.put("user_id", info.getUserId());
		values.put("profile_id", info.getProfileId());
		values.put("default_flag", info.getDefaultFlag());
		return values;
	}

	public synchronized void delete(String id, int userId, String profileId) {
		// The row must match all three key columns. A channel kept under another user or profile
		// is not affected.
		database.getWritableDatabase().delete("rss_collections",
				"id = ? AND user_id = ? AND profile_id = ?",
				new String[] { id, String.valueOf(userId), profileId });
	}

	public void addDownload(int userId, String account, String id) {
		// The value 1 is stored for a channel set to download, and removeDownload stores 0.
		setDownloadState(userId, account, id, 1);
	}

	public void removeDownload(int userId, String account, String id) {
		setDownloadState(userId, account, id, 0);
	}

	private synchronized void setDownloadState(int userId, String account, String id, int state) {
		ContentValues values = new ContentValues();
		values.put("download_state", state);
		// When no row matches the id, user and profile, the update changes nothing and gives no
		// error.
		database.getWritableDatabase().update("rss_collections", values,
				"id = ? AND user_id = ? AND profile_id = ?",
				new String[] { id, String.valueOf(userId), account });
	}

	/** The user's channels of the given types, of every profile. */
	public List<RssCollectionsInfo> getCollections(int[] types, int userId) {
		return getCollections(types, userId, null);
	}

	/** The user's channels of the given types under the profile (every profile when null). */
	public List<RssCollectionsInfo> getCollections(int[] types, int userId, String profileId) {
		// Builds the where clause with placeholders. For example, userId 7, profileId "p" and
		// types {2, 5} give "user_id = ? AND profile_id = ? AND type IN (?, ?)" with the arguments
		// "7", "p", "2", "5".
		StringBuilder where = new StringBuilder("user_id = ?");
		List<String> args = new ArrayList<String>();
		args.add(String.valueOf(userId));
		if (profileId != null) {
			where.append(" AND profile_id = ?");
			args.add(profileId);
		}
		where.append(" AND type IN (");
		for (int i = 0; i < types.length; i++) {
			where.append(i == 0 ? "?" : ", ?");
			args.add(String.valueOf(types[i]));
		}
		where.append(")");
		return query(where.toString(), args.toArray(new String[0]));
	}

	private synchronized List<RssCollectionsInfo> query(String where, String[] args) {
		List<RssCollectionsInfo> list = new ArrayList<RssCollectionsInfo>();
		// These indexes are read by position below. default_flag is at 8, before user_id and
		// profile_id, which is not the order used in values.
		Cursor c = database.getReadableDatabase().query("rss_collections", new String[] { "id",
				"name", "url", "logo_url", "type", "status", "download_state", "sort_order",
				"default_flag", "user_id", "profile_id" }, where, args, null, null, "sort_order");
		try {
			while (c.moveToNext()) {
				RssCollectionsInfo info = new RssCollectionsInfo();
				info.setId(c.getString(0));
				info.setName(c.getString(1));
				info.setUrl(c.getString(2));
				info.setLogoUrl(c.getString(3));
				info.setType(c.getInt(4));
				info.setStatus(c.getInt(5));
				info.setDownloadState(c.getInt(6));
				info.setOrder(c.getInt(7));
				info.setDefaultFlag(c.getInt(8));
				info.setUserId(c.getInt(9));
				info.setProfileId(c.getString(10));
				list.add(info);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Replaces the row of old (its id, user and profile) with info; its status and download choice stay. */
	public synchronized void update(RssCollectionsInfo old, RssCollectionsInfo info) {
		// The where clause uses old's key, but values(info) also writes id, user_id and
		// profile_id, so the row can move to info's key.
		ContentValues values = values(info);
		values.remove("status");
		values.remove("download_state");
		database.getWritableDatabase().update("rss_collections", values,
				"id = ? AND user_id = ? AND profile_id = ?",
				new String[] { old.getId(), String.valueOf(old.getUserId()), old.getProfileId() });
	}
}
