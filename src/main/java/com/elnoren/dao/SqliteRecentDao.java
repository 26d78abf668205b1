/*
 * Keeps the reading history in t_recent and reads it back as Books, joined with their t_book and
 * t_shelf rows. Each add stamps the current time, so a book read again gets a new updateTime that
 * the caller of getRecent can sort by.
 */
package com.elnoren.dao;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.bookshelf.dao.ShelfDatabase;
import com.elnoren.document.Book;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class SqliteRecentDao implements RecentDao {
	private final ShelfDatabase database;

	@Inject
	public SqliteRecentDao(Application context) {
		database = ShelfDatabase.getInstance(context);
	}

	@Override
	public void addRecent(Book book) {
		ContentValues v = new ContentValues();
		v.put("ssid", book.ssid);
		v.put("pageType", book.pageType);
		v.put("pageNo", book.pageNo);
		v.put("startPage", book.startPage);
		v.put("fromType", book.fromType);
		v.put("extInfo", book.extInfo);
		v.put("updateTime", System.currentTimeMillis());
		// CONFLICT_REPLACE removes a row that clashes on a unique key before inserting, so with
		// ssid as that key a book read again keeps a single row holding its new place and time.
		database.getWritableDatabase().insertWithOnConflict("t_recent", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	@Override
	public void updatePageNo(String ssid, int pageNo) {
		ContentValues v = new ContentValues();
		v.put("pageNo", pageNo);
		// Only pageNo changes; updateTime stays, so the book keeps its place in a time-ordered
		// list.
		database.getWritableDatabase().update("t_recent", v, "ssid = ?", new String[]{ssid});
	}

	@Override
	public List<Book> getRecent(int count, String order) {
		List<Book> books = new ArrayList<Book>();
		// The inner joins list a recent book only while it has both a t_book row and a t_shelf
		// row, and the t_shelf row is dropped when a book leaves the shelf. startPage and extInfo
		// come from t_book, not from t_recent. order is pasted into the SQL as written, for
		// example "t_recent.updateTime DESC", and count is bound as text.
		Cursor c = database.getReadableDatabase().rawQuery("SELECT t_book.*, t_recent.pageType, t_recent.pageNo,"
				+ " t_recent.fromType, t_shelf.completed FROM t_recent JOIN t_book ON t_recent.ssid = t_book.ssid"
				+ " JOIN t_shelf ON t_recent.ssid = t_shelf.ssid ORDER BY " + order + " LIMIT ?",
				new String[]{String.valueOf(count)});
		try {
			while (c.moveToNext()) {
				// The mapper finds pageType, pageNo, fromType and completed by name among the
				// joined columns.
				books.add(SqliteBookDao.BOOK_INFO_MAPPER.map(c));
			}
		} finally {
			c.close();
		}
		return books;
	}
}
