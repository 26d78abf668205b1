/*
 * Dialog button handler that opens the scanner again, whose scanned code comes back to the shelf
 * as an activity result.
 */
package com.elnoren.bookshelf;

import android.content.DialogInterface;

/**
 * Opens the scanner again.
 */
class ContinueScanListener implements DialogInterface.OnClickListener {
	final BookShelf shelf;

	ContinueScanListener(BookShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		LoginManager.getInstance().startScan(shelf);
	}
}
