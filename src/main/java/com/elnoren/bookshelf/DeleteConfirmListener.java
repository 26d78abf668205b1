/*
 * Confirm button of the delete dialog; the set it gets holds the selected books. Every book's
 * download is cancelled and its shelf record deleted; after the loop the dialog closes, edit mode
 * ends, and the shelf reloads its cursor for the current classification.
 */
package com.elnoren.bookshelf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.elnoren.document.Book;

import java.util.Set;

/**
 * Takes the selected books off the shelf (their downloads stopped), their files too when checked,
 * and leaves edit mode.
 */
class DeleteConfirmListener implements View.OnClickListener {
	final BookShelf shelf;
	final Set<Book> books;
	final CheckBox withLocalFiles;
	final Dialog dialog;

	DeleteConfirmListener(BookShelf shelf, Set<Book> books, CheckBox withLocalFiles, Dialog dialog) {
		this.shelf = shelf;
		this.books = books;
		this.withLocalFiles = withLocalFiles;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		for (Book book : books) {
			shelf.bookDownloadprovider.cancel(book.ssid);
			shelf.shelfDao.delete(book.ssid);
			// The check box is read when the button is pressed, so its state at that moment
			// decides for every book.
			if (withLocalFiles.isChecked()) {
				shelf.deleteLocalBook(book);
			}
		}
		dialog.dismiss();
		shelf.cancelEditState();
		shelf.updateBooksCursor(shelf.classifyId);
		shelf.booksViewWrapper.notifyChanged();
	}
}
