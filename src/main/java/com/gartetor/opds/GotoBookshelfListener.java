/*
 * Dialog button handler that calls OpdsSiteActivity.openBookshelf, whichever button it is attached
 * to.
 */
package com.gartetor.opds;

import android.content.DialogInterface;

class GotoBookshelfListener implements DialogInterface.OnClickListener {
	final OpdsSiteActivity activity;

	GotoBookshelfListener(OpdsSiteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openBookshelf();
	}
}
