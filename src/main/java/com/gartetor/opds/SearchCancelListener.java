/*
 * Dismisses the search dialog it was built with when its button is clicked, and does nothing more.
 */
package com.gartetor.opds;

import android.app.Dialog;
import android.view.View;

class SearchCancelListener implements View.OnClickListener {
	final OpdsSiteActivity activity;
	final Dialog dialog;

	SearchCancelListener(OpdsSiteActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
