package com.elnoren.bookshelf;

/**
 * Reorders the shelf in edit mode: the dropped book takes its new place and the order is saved.
 */
class DragListener {
	final BookShelf shelf;

	DragListener(BookShelf shelf) {
		this.shelf = shelf;
	}

	boolean canDrag() {
		return shelf.booksAdapter.isEditMode();
	}

	void onDrop(int from, int to) {
		shelf.booksAdapter.move(from, to);
		shelf.updateOrder();
	}
}
