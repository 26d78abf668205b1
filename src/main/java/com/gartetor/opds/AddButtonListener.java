/*
 * Forwards a tap on its view to OpdsLibrariesActivity.showAddDialog.
 */
package com.gartetor.opds;

import android.view.View;

class AddButtonListener implements View.OnClickListener {
	final OpdsLibrariesActivity activity;

	AddButtonListener(OpdsLibrariesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showAddDialog();
	}
}
