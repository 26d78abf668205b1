/*
 * Dismisses the add dialog it was created with, dropping the typed input without saving it.
 */
package com.gartetor.opds;

import android.app.Dialog;
import android.view.View;

class CancelAddListener implements View.OnClickListener {
	final OpdsLibrariesActivity activity;
	final Dialog dialog;

	CancelAddListener(OpdsLibrariesActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
