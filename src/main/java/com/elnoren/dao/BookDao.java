package com.elnoren.dao;

import com.elnoren.document.Book;
import com.google.inject.ImplementedBy;

/**
 * The books' own data (t_book), whether on the shelf or not.
 */
@ImplementedBy(SqliteBookDao.class)
public interface BookDao {
	boolean exist(String ssid);

	/** Inserts the book unless a book with its ssid exists. */
	void insertIfNotExist(Book book);

	Book get(String ssid, RowMapper<Book> mapper);

	void update(Book book);
}
