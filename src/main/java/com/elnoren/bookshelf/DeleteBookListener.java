package com.elnoren.bookshelf;

import android.content.DialogInterface;

import com.elnoren.document.Book;

/**
 * Takes a book whose file is missing off the shelf, with what its download left.
 */
class DeleteBookListener implements DialogInterface.OnClickListener {
	final BookShelf shelf;
	final Book book;

	DeleteBookListener(BookShelf shelf, Book book) {
		this.shelf = shelf;
		this.book = book;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		shelf.shelfDao.delete(book.ssid);
		shelf.deleteLocalBook(book);
		shelf.updateBooksCursor(shelf.classifyId);
		shelf.booksViewWrapper.notifyChanged();
	}
}
