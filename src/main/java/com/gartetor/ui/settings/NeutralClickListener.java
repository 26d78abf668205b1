package com.gartetor.ui.settings;

import android.content.DialogInterface;

import com.elnoren.document.Global;
import com.gartetor.data.UpdatePreferences;

/**
 * "Ignore": keeps the offered version as the one not to be told about again.
 */
class NeutralClickListener implements DialogInterface.OnClickListener {
	final AboutSuperlibActivity activity;

	NeutralClickListener(AboutSuperlibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UpdatePreferences.setIgnoredVersion(activity, Global.verName);
		dialog.dismiss();
	}
}
