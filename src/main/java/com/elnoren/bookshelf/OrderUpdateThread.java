package com.elnoren.bookshelf;

import com.elnoren.document.Book;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the shelf's order as the adapter shows it: the first book gets the highest orderBy; the
 * placeholder keeps its own.
 */
class OrderUpdateThread extends Thread {
	final BookShelf shelf;
	private final List<Book> books;

	OrderUpdateThread(BookShelf shelf) {
		this.shelf = shelf;
		this.books = new ArrayList<Book>(shelf.booksAdapter.getBooks());
	}

	@Override
	public void run() {
		int order = books.size();
		for (Book book : books) {
			if (!BookShelf.SSId.equals(book.ssid)) {
				book.orderBy = order;
				shelf.shelfDao.updateOrder(book.ssid, order);
			}
			order--;
		}
	}
}
