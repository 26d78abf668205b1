package com.elnoren.other.dao;

import com.elnoren.dao.ShelfDao;
import com.elnoren.dao.SqliteShelfDao;
import com.elnoren.document.Book;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.File;

/**
 * Keeps the shelf up to date with the download service's books: a book being fetched stands on
 * the shelf as downloading, and as complete (with its file) once fetched.
 */
@Singleton
public class BookDao {
	private final ShelfDao shelfDao;
	private final com.elnoren.dao.BookDao bookDao;

	@Inject
	public BookDao(ShelfDao shelfDao, com.elnoren.dao.BookDao bookDao) {
		this.shelfDao = shelfDao;
		this.bookDao = bookDao;
	}

	/** Puts the book on the shelf as downloading, unless it stands there already. */
	public void addToShelf(com.elnoren.other.document.Book book) {
		String ssid = book.shelfSsid();
		if (!shelfDao.isExist(ssid)) {
			Book shelfBook = new Book();
			shelfBook.ssid = ssid;
			shelfBook.title = book.title;
			shelfBook.cover = book.cover;
			shelfBook.bookType = book.bookType;
			shelfBook.bookProtocol = book.bookProtocol;
			shelfBook.pdzUrl = book.bookProtocol;
			shelfDao.insert(shelfBook);
		}
	}

	/** Marks the book complete, its file being the one fetched. */
	public void setCompleted(com.elnoren.other.document.Book book, File file) {
		Book shelfBook = shelfDao.get(book.shelfSsid(), SqliteShelfDao.BOOK_INFO_MAPPER);
		if (shelfBook != null) {
			shelfBook.bookPath = file.getAbsolutePath();
			bookDao.update(shelfBook);
			shelfDao.updateCompletedFlag(shelfBook.ssid, 1);
		}
	}
}
