/*
 * Single shared access object for the cities table, built from the application context. getCities
 * returns every row ordered by id, and the write methods mirror AreaDao's replace-or-insert pair.
 */
package com.gartetor.school.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartetor.school.document.CityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The provinces of the local school list.
 */
public class CityDao {

	private static CityDao instance;
	private final SchoolDatabase db;

	private CityDao(Context context) {
		db = SchoolDatabase.getInstance(context);
	}

	public static synchronized CityDao getInstance(Context context) {
		if (instance == null) {
			instance = new CityDao(context.getApplicationContext());
		}
		return instance;
	}

	public List<CityInfo> getCities() {
		List<CityInfo> list = new ArrayList<CityInfo>();
		Cursor c = db.getReadableDatabase().query("cities", null, null, null, null, null, "id");
		try {
			while (c.moveToNext()) {
				// Column 0 is id and column 1 is name per the table definition; action is not
				// stored, so it stays null.
				list.add(new CityInfo(c.getInt(0), c.getString(1), null));
			}
		} finally {
			c.close();
		}
		return list;
	}

	public void saveOrUpdate(CityInfo city) {
		// Replaces any row with the same id; insert below instead fails on such a row without
		// reporting it.
		db.getWritableDatabase().insertWithOnConflict("cities", null, values(city),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void insert(CityInfo city) {
		db.getWritableDatabase().insert("cities", null, values(city));
	}

	/** The key the province's schools carry, or -1 when the province is not in the list. */
	public int getCityKey(int id) {
		// Returns the id itself when such a row exists, since the schools' cityId column stores
		// province ids.
		return db.getKey("cities", id);
	}

	public void delete(int id) {
		db.delete("cities", "id", id);
	}

	public void clear() {
		db.getWritableDatabase().delete("cities", null, null);
	}

	private static ContentValues values(CityInfo city) {
		ContentValues v = new ContentValues();
		v.put("id", city.getId());
		v.put("name", city.getName());
		return v;
	}
}
