package com.elnoren.dao;

import com.elnoren.document.Book;
import com.google.inject.ImplementedBy;

import java.util.List;

/**
 * The books on the shelf (t_shelf with their t_book rows).
 */
@ImplementedBy(SqliteShelfDao.class)
public interface ShelfDao {
	boolean isExist(String ssid);

	/** Puts the book on the shelf (its t_book row too, when missing). */
	void insert(Book book);

	/** Puts the add-book placeholder on the shelf, at its own orderBy. */
	void insertShelfAddBook(Book book);

	/** The books on the shelf, placeholder left out, as the shelf orders them. */
	List<Book> getAllshelfbooks();

	Book get(String ssid, RowMapper<Book> mapper);

	boolean updateBookProtocol(String ssid, String bookProtocol);

	void updateCompletedFlag(String ssid, int completed);

	void updateOrder(String ssid, int orderBy);

	boolean delete(String ssid);
}
