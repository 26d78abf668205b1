package com.elnoren.bookshelf;

import com.elnoren.document.Book;

/**
 * Asks the path again once an expired path may be renewed.
 */
class PathExpiredCallback {
	final BookShelf shelf;
	final Book book;
	final PathRequestTask task;

	PathExpiredCallback(BookShelf shelf, Book book, PathRequestTask task) {
		this.shelf = shelf;
		this.book = book;
		this.task = task;
	}

	void onChecked(boolean renewable) {
		if (renewable) {
			shelf.executePathRequest(task, book.getBookProtocol());
		} else {
			task.listener.onFailed(2);
		}
	}
}
