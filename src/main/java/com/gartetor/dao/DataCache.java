package com.gartetor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.gartetor.model.LibraryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of catalogue sources, in the order they were added.
 */
public class DataCache {
	/**
	 * Protected, so subclasses in the package can run their own statements on the same helper.
	 */
	protected final OpdsDatabase database;

	/**
	 * Each instance makes its own OpdsDatabase helper, and close releases only that helper.
	 */
	public DataCache(Context context) {
		database = new OpdsDatabase(context);
	}

	/**
	 * Returns every row of opds_site in a new list. The list is empty when the table has no rows.
	 */
	public List<LibraryInfo> getAll() {
		List<LibraryInfo> list = new ArrayList<LibraryInfo>();
		// Rows are sorted by sort_index. The rowid breaks ties, so sources that share an index
		// come out in the order they were inserted.
		Cursor cursor = database.getReadableDatabase().query("opds_site", null, null, null, null, null,
				"sort_index, rowid");
		try {
			while (cursor.moveToNext()) {
				list.add(read(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Reads the whole row through get. The answer is true only when a row with this id was found.
	 */
	public boolean exists(String id) {
		return get(id) != null;
	}

	public LibraryInfo get(String id) {
		Cursor cursor = database.getReadableDatabase().query("opds_site", null, "id = ?", new String[] { id }, null,
				null, null);
		try {
			// The id column is the primary key, so at most one row matches. No match gives null.
			return cursor.moveToFirst() ? read(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * insert returns -1 when the row cannot be written, for example an id already present under
	 * the primary key. In that case the answer is false and the old row stays as it was.
	 */
	public boolean insert(LibraryInfo info) {
		ContentValues values = values(info);
		values.put("id", info.getId());
		// The id and sort_index are written only here, because values leaves them out and update
		// never changes them.
		values.put("sort_index", info.getSortIndex());
		return database.getWritableDatabase().insert("opds_site", null, values) != -1;
	}

	/** Writes the name, address, search address and remark of the source with info's id. */
	public void update(LibraryInfo info) {
		database.getWritableDatabase().update("opds_site", values(info), "id = ?", new String[] { info.getId() });
	}

	public boolean delete(String id) {
		// The answer is true only when at least one row was removed. An unknown id gives false.
		return database.getWritableDatabase().delete("opds_site", "id = ?", new String[] { id }) > 0;
	}

	public void close() {
		database.close();
	}

	/**
	 * Holds the four editable columns shared by insert and update. The key and order columns are
	 * set separately.
	 */
	private static ContentValues values(LibraryInfo info) {
		ContentValues values = new ContentValues();
		values.put("name", info.getName());
		values.put("url", info.getUrl());
		values.put("search_url", info.getSearchUrl());
		values.put("remark", info.getRemark());
		return values;
	}

	/**
	 * The query passes a null projection, so every column is present. getColumnIndexOrThrow would
	 * throw IllegalArgumentException if a name were missing from the result.
	 */
	private static LibraryInfo read(Cursor cursor) {
		LibraryInfo info = new LibraryInfo();
		info.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
		info.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
		info.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
		info.setSearchUrl(cursor.getString(cursor.getColumnIndexOrThrow("search_url")));
		info.setRemark(cursor.getString(cursor.getColumnIndexOrThrow("remark")));
		info.setSortIndex(cursor.getInt(cursor.getColumnIndexOrThrow("sort_index")));
		return info;
	}
}
