package com.elnoren.bookshelf;

import android.widget.PopupWindow;

/**
 * Fades the shelf's shade out when the add-book popup closes.
 */
class MenuPopupDismissListener implements PopupWindow.OnDismissListener {
	final BookShelf shelf;

	MenuPopupDismissListener(BookShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onDismiss() {
		shelf.viewAlphaOut(shelf.shelf_root, 0);
	}
}
