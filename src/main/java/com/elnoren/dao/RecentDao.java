package com.elnoren.dao;

import com.elnoren.document.Book;
import com.google.inject.ImplementedBy;

import java.util.List;

/**
 * The recently read books (t_recent).
 */
@ImplementedBy(SqliteRecentDao.class)
public interface RecentDao {
	/** Adds the book, or moves it to the front with its new reading place. */
	void addRecent(Book book);

	void updatePageNo(String ssid, int pageNo);

	List<Book> getRecent(int count, String order);
}
