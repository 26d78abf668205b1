/*
 * Works like SubmitAddListener but for an existing catalogue. A click passes the LibraryInfo being
 * edited, the name and link fields and the dialog to submitEdit on the libraries screen.
 */
package com.gartetor.opds;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.gartetor.model.LibraryInfo;

class SubmitEditListener implements View.OnClickListener {
	final OpdsLibrariesActivity activity;
	/**
	 * The entry the dialog was opened for, so that submitEdit knows which one to change.
	 */
	final LibraryInfo libraryInfo;
	final EditText name;
	final EditText link;
	final Dialog dialog;

	SubmitEditListener(OpdsLibrariesActivity activity, LibraryInfo libraryInfo, EditText name, EditText link,
			Dialog dialog) {
		this.activity = activity;
		this.libraryInfo = libraryInfo;
		this.name = name;
		this.link = link;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.submitEdit(libraryInfo, name, link, dialog);
	}
}
