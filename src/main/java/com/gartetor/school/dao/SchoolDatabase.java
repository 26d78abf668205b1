/*
 * Single SQLite helper for schools.db at schema version 1, shared by the three DAOs. onCreate
 * builds the cities, areas and schools tables. The two package helpers give the DAOs id lookup and
 * single-column deletes.
 */
package com.gartetor.school.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local school list: provinces (cities), areas and schools, filled by the school data sync.
 */
public class SchoolDatabase extends SQLiteOpenHelper {

	private static SchoolDatabase instance;

	private SchoolDatabase(Context context) {
		// Raising the version number triggers onUpgrade, which leaves the existing tables as they
		// are.
		super(context, "schools.db", null, 1);
	}

	public static synchronized SchoolDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new SchoolDatabase(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE cities (id INTEGER PRIMARY KEY, name TEXT)");
		db.execSQL("CREATE TABLE areas (id INTEGER PRIMARY KEY, name TEXT, logo TEXT, domain TEXT,"
				+ " bookDomain TEXT, engDomain TEXT, journalDomain TEXT, newspaperDomain TEXT,"
				+ " qwDomain TEXT, mcDomain TEXT, cityId INTEGER)");
		db.execSQL("CREATE TABLE schools (id INTEGER PRIMARY KEY, name TEXT, logoUrl TEXT,"
				+ " homeUrl TEXT, domain TEXT, areaId INTEGER, cityId INTEGER, accountHint TEXT,"
				+ " passwordHint TEXT, loginNote TEXT, loginUrl TEXT, loginType INTEGER,"
				+ " metaSearchUrl TEXT, letter TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The id of the row whose id is id in table, or -1 when there is none. */
	int getKey(String table, int id) {
		android.database.Cursor c = getReadableDatabase().query(table, new String[] { "id" },
				"id = ?", new String[] { String.valueOf(id) }, null, null, null);
		try {
			// Only the id column is requested, so c.getInt(0) is that id; it equals the argument
			// whenever a row exists.
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}

	void delete(String table, String column, int value) {
		// The column name is concatenated into the clause, so callers must pass a real column
		// name; only the value is bound.
		getWritableDatabase().delete(table, column + " = ?", new String[] { String.valueOf(value) });
	}
}
