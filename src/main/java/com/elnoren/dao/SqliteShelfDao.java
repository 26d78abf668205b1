/*
 * Manages the shelf: t_shelf holds each book's classification, order, add time and download state,
 * t_book holds its data, and reads join the two. insert, the order and completed updates, and
 * delete each notify observers of CoreConfig.shelfBooksUri through the content resolver, so shelf
 * screens can reload. updateBookProtocol writes only t_book and sends no notice.
 */
package com.elnoren.dao;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.bookshelf.dao.ShelfDatabase;
import com.elnoren.document.Book;
import com.elnoren.util.CoreConfig;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class SqliteShelfDao implements ShelfDao {
	public static final RowMapper<Book> BOOK_INFO_MAPPER = new BookMapper();
	/**
	 * The inner join leaves out any shelf row that has no t_book row.
	 */
	private static final String SHELF_BOOKS = "SELECT t_shelf.classify, t_shelf.orderBy, t_shelf.completed,"
			+ " t_book.* FROM t_shelf JOIN t_book ON t_shelf.ssid = t_book.ssid";

	private final ShelfDatabase database;
	private final Application context;

	@Inject
	public SqliteShelfDao(Application context) {
		this.context = context;
		database = ShelfDatabase.getInstance(context);
	}

	@Override
	public boolean isExist(String ssid) {
		Cursor c = database.getReadableDatabase().rawQuery("SELECT 1 FROM t_shelf WHERE ssid = ?",
				new String[]{ssid});
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	@Override
	public void insert(Book book) {
		// A real book is stamped with the current time, while the placeholder below gets 0, so
		// within the same orderBy the placeholder sorts after every book.
		insert(book, System.currentTimeMillis());
	}

	@Override
	public void insertShelfAddBook(Book book) {
		insert(book, 0);
	}

	private void insert(Book book, long updateTime) {
		SQLiteDatabase db = database.getWritableDatabase();
		// The t_book row is written first and kept if it already exists; the t_shelf row is then
		// replaced, which resets classify, orderBy, updateTime and completed from this Book.
		db.insertWithOnConflict("t_book", null, SqliteBookDao.values(book), SQLiteDatabase.CONFLICT_IGNORE);
		ContentValues v = new ContentValues();
		v.put("ssid", book.ssid);
		v.put("classify", book.classify);
		v.put("orderBy", book.orderBy);
		v.put("updateTime", updateTime);
		v.put("completed", book.completed);
		db.insertWithOnConflict("t_shelf", null, v, SQLiteDatabase.CONFLICT_REPLACE);
		changed();
	}

	@Override
	public List<Book> getAllshelfbooks() {
		List<Book> books = new ArrayList<Book>();
		Cursor c = database.getReadableDatabase().rawQuery(SHELF_BOOKS
				+ " WHERE t_book.bookType >= 0 ORDER BY t_shelf.orderBy DESC, t_shelf.updateTime DESC", null);
		try {
			while (c.moveToNext()) {
				books.add(BOOK_INFO_MAPPER.map(c));
			}
		} finally {
			c.close();
		}
		return books;
	}

	@Override
	public Book get(String ssid, RowMapper<Book> mapper) {
		Cursor c = database.getReadableDatabase().rawQuery(SHELF_BOOKS + " WHERE t_shelf.ssid = ?",
				new String[]{ssid});
		try {
			// Null when the book is not on the shelf, even if its t_book row exists.
			return c.moveToFirst() ? mapper.map(c) : null;
		} finally {
			c.close();
		}
	}

	@Override
	public boolean updateBookProtocol(String ssid, String bookProtocol) {
		ContentValues v = new ContentValues();
		v.put("bookProtocol", bookProtocol);
		// True when a t_book row changed.
		return database.getWritableDatabase().update("t_book", v, "ssid = ?", new String[]{ssid}) > 0;
	}

	@Override
	public void updateCompletedFlag(String ssid, int completed) {
		update(ssid, "completed", completed);
	}

	@Override
	public void updateOrder(String ssid, int orderBy) {
		update(ssid, "orderBy", orderBy);
	}

	/**
	 * Shared by the completed and order updates; the notice is sent even when no row matched.
	 */
	private void update(String ssid, String column, int value) {
		ContentValues v = new ContentValues();
		v.put(column, value);
		database.getWritableDatabase().update("t_shelf", v, "ssid = ?", new String[]{ssid});
		changed();
	}

	@Override
	public boolean delete(String ssid) {
		// Only the shelf row goes, so the t_book row stays and BookDao.exist still finds it; the
		// notice is sent whether or not anything was deleted.
		boolean deleted = database.getWritableDatabase().delete("t_shelf", "ssid = ?", new String[]{ssid}) > 0;
		changed();
		return deleted;
	}

	private void changed() {
		context.getContentResolver().notifyChange(CoreConfig.shelfBooksUri, null);
	}
}
