package com.elnoren.bookshelf;

import com.elnoren.document.Book;

/**
 * What the shelf's book views ask of the shelf.
 */
public interface BookShelfCallback {
	void onSelectBook(Book book, boolean selected);

	void onReadBook(String bookId, BookView bookView);

	void onReusmeDL(String bookId, BookView bookView);

	void onCancelDL(String bookId, BookView bookView);

	void onNoCover(Book book);

	/** Shows the books whose title holds the key. */
	void doAction(ActionCallback actionCallback, String key);

	void onAddBook();

	void onEditBook();
}
