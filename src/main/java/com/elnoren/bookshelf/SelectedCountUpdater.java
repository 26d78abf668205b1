package com.elnoren.bookshelf;

import com.gartetor.R;

/**
 * Shows on the delete button how many books are selected.
 */
class SelectedCountUpdater implements Runnable {
	final BookShelf shelf;
	final int count;

	SelectedCountUpdater(BookShelf shelf, int count) {
		this.shelf = shelf;
		this.count = count;
	}

	@Override
	public void run() {
		shelf.btnDel.setText(shelf.getString(R.string.delete) + " (" + count + ")");
		shelf.btnDel.setEnabled(count > 0);
	}
}
