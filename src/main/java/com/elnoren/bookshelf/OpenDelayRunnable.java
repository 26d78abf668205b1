package com.elnoren.bookshelf;

/**
 * Closes the "opening the book" dialog once the reader has had time to show.
 */
class OpenDelayRunnable implements Runnable {
	final BookShelf shelf;

	OpenDelayRunnable(BookShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void run() {
		shelf.loadingDialog.dismiss();
	}
}
