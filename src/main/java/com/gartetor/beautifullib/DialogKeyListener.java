package com.gartetor.beautifullib;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The back key closes the progress dialog as its confirm button does.
 */
class DialogKeyListener implements DialogInterface.OnKeyListener {
	final UploadFragment fragment;

	DialogKeyListener(UploadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			fragment.onClick(fragment.confirmButton);
		}
		return true;
	}
}
