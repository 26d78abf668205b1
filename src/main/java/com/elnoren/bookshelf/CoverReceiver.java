package com.elnoren.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows a cover as soon as its download is over.
 */
class CoverReceiver extends BroadcastReceiver {
	final BookShelf shelf;

	CoverReceiver(BookShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		shelf.booksViewWrapper.notifyChanged();
		shelf.updateRecentBooks();
	}
}
