/*
 * Builds a Book from the current cursor row by looking each column up by name, so one mapper
 * serves both the plain t_book rows and the shelf's joined rows. Moving the cursor and closing it
 * are up to the caller.
 */
package com.elnoren.dao;

import android.database.Cursor;

import com.elnoren.document.Book;

/**
 * Maps a row of t_book, or of the shelf's join of t_shelf and t_book, to a Book; columns the row
 * lacks keep their defaults.
 */
public class BookMapper implements RowMapper<Book> {

	@Override
	public Book map(Cursor c) {
		Book book = new Book();
		book.ssid = string(c, "ssid");
		book.title = string(c, "title");
		book.author = string(c, "author");
		book.subject = string(c, "subject");
		book.publisher = string(c, "publisher");
		book.publishdate = string(c, "publishdate");
		book.bookPath = string(c, "bookPath");
		book.cover = string(c, "cover");
		book.bookProtocol = string(c, "bookProtocol");
		book.pdzUrl = string(c, "pdzUrl");
		book.extInfo = string(c, "extInfo");
		book.classify = string(c, "classify");
		book.bookType = integer(c, "bookType");
		book.pageNum = integer(c, "pageNum");
		book.startPage = integer(c, "startPage");
		book.book_source = integer(c, "book_source");
		book.orderBy = integer(c, "orderBy");
		book.completed = integer(c, "completed");
		book.pageType = integer(c, "pageType");
		book.pageNo = integer(c, "pageNo");
		book.fromType = integer(c, "fromType");
		return book;
	}

	/**
	 * getColumnIndex gives -1 for a column the result lacks, so such a column yields null rather
	 * than an exception; a column that is present but holds SQL NULL also gives null from
	 * getString.
	 */
	private static String string(Cursor c, String column) {
		int i = c.getColumnIndex(column);
		return i < 0 ? null : c.getString(i);
	}

	/**
	 * Same lookup as string(); a column missing from the row gives 0, for example pageNo when the
	 * row comes from t_book alone.
	 */
	private static int integer(Cursor c, String column) {
		int i = c.getColumnIndex(column);
		return i < 0 ? 0 : c.getInt(i);
	}
}
