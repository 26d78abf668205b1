/*
 * Single shared access object for the areas table of SchoolDatabase, created once from the
 * application context. Rows are read back by column position and written through values.
 * saveOrUpdate replaces a row with the same id, while insert leaves an existing row untouched.
 */
package com.gartetor.school.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartetor.school.document.AreaInfo;

/**
 * The areas (login servers) of the local school list.
 */
public class AreaDao {

	private static AreaDao instance;
	private final SchoolDatabase db;

	private AreaDao(Context context) {
		db = SchoolDatabase.getInstance(context);
	}

	public static synchronized AreaDao getInstance(Context context) {
		if (instance == null) {
			// Holding the application context keeps the singleton from retaining an activity.
			instance = new AreaDao(context.getApplicationContext());
		}
		return instance;
	}

	public AreaInfo getArea(int id) {
		Cursor c = db.getReadableDatabase().query("areas", null, "id = ?",
				new String[] { String.valueOf(id) }, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			// Reads by position in the table order (id, name, logo, domain, and so on up to
			// cityId). The constructor takes logo before name, so column 2 is passed first and
			// column 1 second.
			AreaInfo area = new AreaInfo(c.getInt(0), c.getString(2), c.getString(1), c.getString(3),
					c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8),
					c.getString(9));
			area.setCityId(c.getInt(10));
			return area;
		} finally {
			c.close();
		}
	}

	public void saveOrUpdate(AreaInfo area) {
		db.getWritableDatabase().insertWithOnConflict("areas", null, values(area),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void insert(AreaInfo area) {
		db.getWritableDatabase().insert("areas", null, values(area));
	}

	/** The key the area's schools carry, or -1 when the area is not in the list. */
	public int getAreaKey(int id) {
		// The key is the id itself, returned only when a row with that id exists.
		return db.getKey("areas", id);
	}

	public void delete(int id) {
		db.delete("areas", "id", id);
	}

	public void clear() {
		db.getWritableDatabase().delete("areas", null, null);
	}

	private static ContentValues values(AreaInfo a) {
		ContentValues v = new ContentValues();
		v.put("id", a.getId());
		v.put("name", a.getName());
		v.put("logo", a.getLogo());
		v.put("domain", a.getDomain());
		v.put("bookDomain", a.getBookDomain());
		v.put("engDomain", a.getEngDomain());
		v.put("journalDomain", a.getJournalDomain());
		v.put("newspaperDomain", a.getNewspaperDomain());
		v.put("qwDomain", a.getQwDomain());
		v.put("mcDomain", a.getMcDomain());
		v.put("cityId", a.getCityId());
		return v;
	}
}
