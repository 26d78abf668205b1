package com.elnoren.bookshelf;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The shelf's search field: its text, once entered, shows the books whose title holds it.
 */
class SearchActionListener implements TextView.OnEditorActionListener, ActionCallback {
	final BookShelf shelf;

	SearchActionListener(BookShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		shelf.doAction(this, v.getText().toString());
		return true;
	}

	@Override
	public void setSuccess(boolean success) {
	}
}
