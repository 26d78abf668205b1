/*
 * Click listener that only dismisses the dialog it was built with, without touching the shelf.
 */
package com.elnoren.bookshelf;

import android.app.Dialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {
	final BookShelf shelf;
	final Dialog dialog;

	CancelDialogListener(BookShelf shelf, Dialog dialog) {
		this.shelf = shelf;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
