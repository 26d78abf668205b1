/*
 * Dismisses the edit dialog it was created with; the source being edited is left unchanged by this
 * tap.
 */
package com.gartetor.opds;

import android.app.Dialog;
import android.view.View;

class CancelEditListener implements View.OnClickListener {
	final OpdsLibrariesActivity activity;
	final Dialog dialog;

	CancelEditListener(OpdsLibrariesActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
