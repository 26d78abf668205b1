/*
 * Dismisses the update dialog, then opens the package address held in Global.apkUrl with a view
 * intent, leaving the download to whichever app handles that address.
 */
package com.gartetor.ui.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.elnoren.document.Global;

/**
 * "Update": downloads the new version's package through the browser.
 */
class PositiveClickListener implements DialogInterface.OnClickListener {
	final AboutSuperlibActivity activity;

	PositiveClickListener(AboutSuperlibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Global.apkUrl)));
	}
}
