/*
 * On a click, hands the name and link fields and their dialog to submitAdd on the libraries
 * screen, which handles the entered values. The listener only carries these references.
 */
package com.gartetor.opds;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class SubmitAddListener implements View.OnClickListener {
	final OpdsLibrariesActivity activity;
	final EditText name;
	final EditText link;
	final Dialog dialog;

	SubmitAddListener(OpdsLibrariesActivity activity, EditText name, EditText link, Dialog dialog) {
		this.activity = activity;
		this.name = name;
		this.link = link;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.submitAdd(name, link, dialog);
	}
}
