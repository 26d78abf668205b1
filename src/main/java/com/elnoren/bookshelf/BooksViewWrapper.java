package com.elnoren.bookshelf;

import android.view.View;

/**
 * The book views the shelf shows at present.
 */
class BooksViewWrapper {
	final BookShelf shelf;

	BooksViewWrapper(BookShelf shelf) {
		this.shelf = shelf;
	}

	void notifyChanged() {
		shelf.booksAdapter.notifyDataSetChanged();
	}

	/** Shows the shelf anew from its top. */
	void reload() {
		notifyChanged();
		shelf.booksGridView.setSelection(0);
	}

	int getCount() {
		return shelf.booksGridView.getChildCount();
	}

	View getView(int index) {
		return shelf.booksGridView.getChildAt(index);
	}
}
