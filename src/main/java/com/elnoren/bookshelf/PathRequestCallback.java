package com.elnoren.bookshelf;

import com.elnoren.document.Book;
import com.elnoren.util.AppConfig;

/**
 * What the shelf does with a path request's answer: download the book from the link, check an
 * expired path (once), or show the download stopped.
 */
class PathRequestCallback {
	final BookShelf shelf;
	final PathRequestTask task;
	final Book book;
	private boolean expiredOnce;

	PathRequestCallback(BookShelf shelf, PathRequestTask task, Book book) {
		this.shelf = shelf;
		this.task = task;
		this.book = book;
	}

	void onSuccess(String pdzUrl) {
		book.pdzUrl = pdzUrl;
		shelf.bookDownloadprovider.downloadBook(book, shelf.shelfDao, task.bookView, AppConfig.downloadDir,
				AppConfig.downloadOption, AppConfig.downloadMode);
	}

	void onExpired() {
		if (expiredOnce) {
			onFailed(2);
		} else {
			expiredOnce = true;
			shelf.executePathExpired(task, book);
		}
	}

	void onFailed(int code) {
		task.bookView.setProgressColor(true);
	}
}
