/*
 * Reads and writes the opds_account table of its own OpdsDatabase helper. site_key is the table's
 * primary key, so each catalogue key holds one account. saveAccount overwrites the account for a
 * key, getAccount looks one up, and getAccounts lists them all. close releases the helper.
 */
package com.gartetor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartetor.model.OpdsAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts of protected catalogues, one per catalogue (its key); a new one replaces the old.
 */
public class OpdsAccountDao {
	/**
	 * This is a separate helper from DataCache's, but it opens the same opds.db file.
	 */
	private final OpdsDatabase database;

	public OpdsAccountDao(Context context) {
		database = new OpdsDatabase(context);
	}

	/**
	 * Returns null when no account is stored for the key.
	 */
	public OpdsAccount getAccount(String key) {
		Cursor cursor = database.getReadableDatabase().query("opds_account", null, "site_key = ?", new String[] { key },
				null, null, null);
		try {
			return cursor.moveToFirst() ? read(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	public void saveAccount(OpdsAccount account) {
		ContentValues values = new ContentValues();
		values.put("site_key", account.getKey());
		values.put("username", account.getUsername());
		values.put("password", account.getPassword());
		values.put("site_url", account.getSiteUrl());
		// CONFLICT_REPLACE deletes any row with the same site_key before inserting, so saving
		// again under a key replaces username, password and address together.
		database.getWritableDatabase().insertWithOnConflict("opds_account", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public List<OpdsAccount> getAccounts() {
		List<OpdsAccount> list = new ArrayList<OpdsAccount>();
		// No sort order is given, so rows come back in the order SQLite chooses.
		Cursor cursor = database.getReadableDatabase().query("opds_account", null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				list.add(read(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void close() {
		database.close();
	}

	/**
	 * The constructor takes username, password, site_url and site_key in that order. Swapping them
	 * would mix up the fields.
	 */
	private static OpdsAccount read(Cursor cursor) {
		return new OpdsAccount(cursor.getString(cursor.getColumnIndexOrThrow("username")),
				cursor.getString(cursor.getColumnIndexOrThrow("password")),
				cursor.getString(cursor.getColumnIndexOrThrow("site_url")),
				cursor.getString(cursor.getColumnIndexOrThrow("site_key")));
	}
}
