package com.elnoren.bookshelf;

import android.os.Handler;
import android.os.Looper;

/**
 * Brings the path requests' answers to the shelf's thread.
 */
class PathExpiredHandler extends Handler {
	final BookShelf shelf;

	PathExpiredHandler(BookShelf shelf) {
		super(Looper.getMainLooper());
		this.shelf = shelf;
	}
}
