/*
 * Single shared access object for the schools table. Every read goes through query, which filters
 * on one column and maps rows by column name, and every write goes through values. Results are
 * ordered by letter, then by name.
 */
package com.gartetor.school.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartetor.school.document.SchoolInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The schools of the local school list.
 */
public class SchoolDao {

	private static SchoolDao instance;
	private final SchoolDatabase db;

	private SchoolDao(Context context) {
		db = SchoolDatabase.getInstance(context);
	}

	public static synchronized SchoolDao getInstance(Context context) {
		if (instance == null) {
			instance = new SchoolDao(context.getApplicationContext());
		}
		return instance;
	}

	public SchoolInfo getSchool(int id) {
		List<SchoolInfo> list = query("id = ?", String.valueOf(id));
		// id is the primary key, so at most one row matches; no match gives null.
		return list.isEmpty() ? null : list.get(0);
	}

	/** The schools of one province, by name. */
	public List<SchoolInfo> getSchools(int cityId) {
		return query("cityId = ?", String.valueOf(cityId));
	}

	public void saveOrUpdate(SchoolInfo school) {
		db.getWritableDatabase().insertWithOnConflict("schools", null, values(school),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public boolean insert(SchoolInfo school) {
		// SQLite insert returns -1 on failure, such as an existing id, so false means nothing was
		// written.
		return db.getWritableDatabase().insert("schools", null, values(school)) != -1;
	}

	public void delete(int id) {
		db.delete("schools", "id", id);
	}

	public void deleteByAreaKey(int areaKey) {
		// Removes every school whose areaId equals the given key, as AreaDao.getAreaKey returns
		// it.
		db.delete("schools", "areaId", areaKey);
	}

	public void deleteByCityKey(int cityKey) {
		db.delete("schools", "cityId", cityKey);
	}

	public void clear() {
		db.getWritableDatabase().delete("schools", null, null);
	}

	private List<SchoolInfo> query(String selection, String arg) {
		List<SchoolInfo> list = new ArrayList<SchoolInfo>();
		Cursor c = db.getReadableDatabase().query("schools", null, selection, new String[] { arg },
				null, null, "letter, name");
		try {
			while (c.moveToNext()) {
				// Columns are looked up by name, so this mapping does not depend on column order;
				// action is not stored and stays null.
				list.add(new SchoolInfo(c.getInt(c.getColumnIndex("id")), str(c, "name"),
						str(c, "logoUrl"), str(c, "homeUrl"), str(c, "domain"),
						c.getInt(c.getColumnIndex("areaId")), c.getInt(c.getColumnIndex("cityId")),
						str(c, "accountHint"), str(c, "passwordHint"), str(c, "loginNote"),
						str(c, "loginUrl"), c.getInt(c.getColumnIndex("loginType")),
						str(c, "metaSearchUrl"), str(c, "letter"), null));
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static String str(Cursor c, String column) {
		return c.getString(c.getColumnIndex(column));
	}

	private static ContentValues values(SchoolInfo s) {
		ContentValues v = new ContentValues();
		v.put("id", s.getId());
		v.put("name", s.getName());
		v.put("logoUrl", s.getLogoUrl());
		v.put("homeUrl", s.getHomeUrl());
		v.put("domain", s.getDomain());
		v.put("areaId", s.getAreaId());
		v.put("cityId", s.getCityId());
		v.put("accountHint", s.getAccountHint());
		v.put("passwordHint", s.getPasswordHint());
		v.put("loginNote", s.getLoginNote());
		v.put("loginUrl", s.getLoginUrl());
		v.put("loginType", s.getLoginType());
		v.put("metaSearchUrl", s.getMetaSearchUrl());
		v.put("letter", s.getLetter());
		return v;
	}
}
