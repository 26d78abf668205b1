/*
 * Keeps the home screen's channels in home_channel, a table in its own home_channels.db, keyed by
 * (school_id, uid, id). Every uid passes through account(), so null and "" are stored as "guest".
 * saveChannels replaces an account's whole list in one transaction, numbering sort by list
 * position, and saveOrder renumbers existing rows. switchAccount copies the school's guest list to
 * an account that has none yet. All public methods are synchronized on the single instance.
 */
package com.gartetor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gartetor.callback.AdapterCallback;
import com.gartetor.document.RssCollectionsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of the home screen's grid, kept per school and account in their order. A guest
 * (uid "") is the account "guest".
 */
public class ChannelDao implements AdapterCallback {
	private static ChannelDao instance;

	private static final String TABLE = "home_channel";
	/**
	 * This clause is shared by every query. Its two arguments come from args or are spelled out
	 * with a channel id added.
	 */
	private static final String WHERE_ACCOUNT = "school_id = ? AND uid = ?";

	private final SQLiteOpenHelper helper;

	private ChannelDao(Context context) {
		// The anonymous helper creates the table the first time the file is opened. Version 1 and
		// an empty onUpgrade mean the schema is never migrated.
		this.helper = new SQLiteOpenHelper(context.getApplicationContext(), "home_channels.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (school_id INTEGER, uid TEXT, id TEXT, name TEXT,"
						+ " url TEXT, logo_url TEXT, tip TEXT, type INTEGER, subscribe_type INTEGER,"
						+ " url_type INTEGER, need_login INTEGER, themed INTEGER, default_flag INTEGER,"
						+ " sort INTEGER, PRIMARY KEY (school_id, uid, id))");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized ChannelDao getInstance(Context context) {
		if (instance == null) {
			instance = new ChannelDao(context);
		}
		return instance;
	}

	private static String account(String uid) {
		// Both null and "" map to "guest". Any other uid is used as it is.
		return uid == null || uid.length() == 0 ? "guest" : uid;
	}

	private static String[] args(int schoolId, String uid) {
		return new String[] { String.valueOf(schoolId), account(uid) };
	}

	/** The account's channels at the school, in their order. */
	public synchronized List<RssCollectionsInfo> getChannels(int schoolId, String uid) {
		List<RssCollectionsInfo> list = new ArrayList<RssCollectionsInfo>();
		// A null projection returns every column, and read looks the columns up by name.
		Cursor c = helper.getReadableDatabase().query(TABLE, null, WHERE_ACCOUNT, args(schoolId, uid), null,
				null, "sort");
		try {
			while (c.moveToNext()) {
				list.add(read(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	public synchronized RssCollectionsInfo queryChannel(String channelId, String uid, int schoolId) {
		Cursor c = helper.getReadableDatabase().query(TABLE, null, WHERE_ACCOUNT + " AND id = ?",
				new String[] { String.valueOf(schoolId), account(uid), channelId }, null, null, null);
		try {
			// The primary key allows at most one matching row. None gives null.
			return c.moveToNext() ? read(c) : null;
		} finally {
			c.close();
		}
	}

	/** Keeps these channels, in this order, as the account's channels at the school. */
	public synchronized void saveChannels(List<RssCollectionsInfo> channels, int schoolId, String uid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// The account's old rows are deleted first, so channels left out of the new list
			// disappear. If anything fails before setTransactionSuccessful, endTransaction rolls
			// back and the old list stays.
			db.delete(TABLE, WHERE_ACCOUNT, args(schoolId, uid));
			for (int i = 0; i < channels.size(); i++) {
				// Each channel's position i becomes its sort value. db.insert returns -1 for a
				// second entry with the same id, so the first copy is kept.
				db.insert(TABLE, null, values(channels.get(i), schoolId, uid, i));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized void deleteChannel(String channelId, int schoolId, String uid) {
		helper.getWritableDatabase().delete(TABLE, WHERE_ACCOUNT + " AND id = ?",
				new String[] { String.valueOf(schoolId), account(uid), channelId });
	}

	/** Numbers the channels in the order given; channels not named keep their place after them. */
	public synchronized void saveOrder(List<String> channelIds, int schoolId, String uid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (int i = 0; i < channelIds.size(); i++) {
				ContentValues v = new ContentValues();
				// For example, ["b", "a"] sets b to 0 and a to 1. Rows not named keep their old
				// sort value, and ids with no row update nothing.
				v.put("sort", i);
				db.update(TABLE, v, WHERE_ACCOUNT + " AND id = ?",
						new String[] { String.valueOf(schoolId), account(uid), channelIds.get(i) });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Makes the account current at the school: an account that has no channels there yet starts
	 * with the guest's channels of that school.
	 */
	public synchronized void switchAccount(String uid, int schoolId) {
		// Guests return at once. An account that already has channels at this school is left as it
		// is.
		if (account(uid).equals("guest") || !getChannels(schoolId, uid).isEmpty()) {
			return;
		}
		// The empty uid maps to "guest", so this reads the school's guest channels.
		List<RssCollectionsInfo> guest = getChannels(schoolId, "");
		if (!guest.isEmpty()) {
			// saveChannels is re-entered on the same monitor and renumbers the copied channels
			// from 0.
			saveChannels(guest, schoolId, uid);
		}
	}

	/**
	 * sort comes from the caller, and info's own order is not written.
	 */
	private static ContentValues values(RssCollectionsInfo c, int schoolId, String uid, int sort) {
		ContentValues v = new ContentValues();
		v.put("school_id", schoolId);
		v.put("uid", account(uid));
		v.put("id", c.getId());
		v.put("name", c.getName());
		v.put("url", c.getUrl());
		v.put("logo_url", c.getLogoUrl());
		v.put("tip", c.getTip());
		v.put("type", c.getType());
		v.put("subscribe_type", c.getSubscribeType());
		v.put("url_type", c.getUrlType());
		v.put("need_login", c.getNeedLogin());
		v.put("themed", c.getThemed());
		v.put("default_flag", c.getDefaultFlag());
		v.put("sort", sort);
		return v;
	}

	private static RssCollectionsInfo read(Cursor c) {
		RssCollectionsInfo info = new RssCollectionsInfo();
		info.setId(c.getString(c.getColumnIndexOrThrow("id")));
		info.setName(c.getString(c.getColumnIndexOrThrow("name")));
		info.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
		info.setLogoUrl(c.getString(c.getColumnIndexOrThrow("logo_url")));
		info.setTip(c.getString(c.getColumnIndexOrThrow("tip")));
		info.setType(c.getInt(c.getColumnIndexOrThrow("type")));
		info.setSubscribeType(c.getInt(c.getColumnIndexOrThrow("subscribe_type")));
		info.setUrlType(c.getInt(c.getColumnIndexOrThrow("url_type")));
		info.setNeedLogin(c.getInt(c.getColumnIndexOrThrow("need_login")));
		info.setThemed(c.getInt(c.getColumnIndexOrThrow("themed")));
		info.setDefaultFlag(c.getInt(c.getColumnIndexOrThrow("default_flag")));
		// The stored sort value is returned as the channel's order.
		info.setOrder(c.getInt(c.getColumnIndexOrThrow("sort")));
		return info;
	}
}
