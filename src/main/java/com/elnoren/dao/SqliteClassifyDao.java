/*
 * Reads and writes t_classify through the shared ShelfDatabase, with one classification per uuid.
 */
package com.elnoren.dao;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.bookshelf.dao.ShelfDatabase;
import com.elnoren.document.Classify;
import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class SqliteClassifyDao implements ClassifyDao {
	private final ShelfDatabase database;

	@Inject
	public SqliteClassifyDao(Application context) {
		database = ShelfDatabase.getInstance(context);
	}

	@Override
	public Classify get(String uuid) {
		// The columns are named in the query, so positions 0 and 1 are always uuid and name.
		Cursor c = database.getReadableDatabase().rawQuery("SELECT uuid, name FROM t_classify WHERE uuid = ?",
				new String[]{uuid});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			Classify classify = new Classify();
			classify.uuid = c.getString(0);
			classify.name = c.getString(1);
			return classify;
		} finally {
			c.close();
		}
	}

	@Override
	public void insert(Classify classify) {
		ContentValues v = new ContentValues();
		v.put("uuid", classify.uuid);
		v.put("name", classify.name);
		// CONFLICT_REPLACE deletes a stored row that clashes on a unique or primary key before
		// inserting, so insert also renames an existing classification.
		database.getWritableDatabase().insertWithOnConflict("t_classify", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
