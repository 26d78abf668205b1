/*
 * Reads and writes t_book through the shared ShelfDatabase; Guice makes a single instance of it.
 * values() turns a Book into the columns that the inserts and updates here write, and
 * SqliteShelfDao uses it too. The get methods hand the first matching row to a mapper that the
 * caller supplies.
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

@Singleton
public class SqliteBookDao implements BookDao {
	/**
	 * Also used by SqliteRecentDao to map its joined rows.
	 */
	public static final RowMapper<Book> BOOK_INFO_MAPPER = new BookMapper();

	final ShelfDatabase database;

	@Inject
	public SqliteBookDao(Application context) {
		database = ShelfDatabase.getInstance(context);
	}

	@Override
	public boolean exist(String ssid) {
		// SELECT 1 only tests for presence: moveToFirst is true when at least one row matches.
		Cursor c = database.getReadableDatabase().rawQuery("SELECT 1 FROM t_book WHERE ssid = ?",
				new String[]{ssid});
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	@Override
	public void insertIfNotExist(Book book) {
		// With CONFLICT_IGNORE, a row that breaks a unique constraint is skipped without an error,
		// so a stored row keeps its old data and is not updated.
		database.getWritableDatabase().insertWithOnConflict("t_book", null, values(book),
				SQLiteDatabase.CONFLICT_IGNORE);
	}

	@Override
	public Book get(String ssid, RowMapper<Book> mapper) {
		Cursor c = database.getReadableDatabase().query("t_book", null, "ssid = ?", new String[]{ssid},
				null, null, null);
		try {
			// Returns null when no row has the ssid; otherwise the mapper reads the first row
			// before the finally block closes the cursor.
			return c.moveToFirst() ? mapper.map(c) : null;
		} finally {
			c.close();
		}
	}

	@Override
	public void update(Book book) {
		// Changes only the rows with this ssid; for an unknown ssid nothing is written and nothing
		// is inserted.
		database.getWritableDatabase().update("t_book", values(book), "ssid = ?", new String[]{book.ssid});
	}

	/**
	 * Writes these 15 columns only, so shelf fields (classify, orderBy, completed) and the reading
	 * place never reach t_book; a null string field is written as NULL and clears the stored value
	 * on update.
	 */
	static ContentValues values(Book book) {
		ContentValues v = new ContentValues();
		v.put("ssid", book.ssid);
		v.put("title", book.title);
		v.put("author", book.author);
		v.put("subject", book.subject);
		v.put("publisher", book.publisher);
		v.put("publishdate", book.publishdate);
		v.put("bookType", book.bookType);
		v.put("pageNum", book.pageNum);
		v.put("startPage", book.startPage);
		v.put("bookPath", book.bookPath);
		v.put("cover", book.cover);
		v.put("bookProtocol", book.bookProtocol);
		v.put("pdzUrl", book.pdzUrl);
		v.put("extInfo", book.extInfo);
		v.put("book_source", book.book_source);
		return v;
	}
}
