/*
 * Dismisses the update dialog and does nothing else, so the offered version is neither downloaded
 * nor ignored.
 */
package com.gartetor.ui.settings;

import android.content.DialogInterface;

/**
 * "Cancel": closes the update dialog.
 */
class NegativeClickListener implements DialogInterface.OnClickListener {
	final AboutSuperlibActivity activity;

	NegativeClickListener(AboutSuperlibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
