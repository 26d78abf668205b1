/*
 * A click on a page's search button opens the activity's search dialog.
 */
package com.gartetor.opds;

import android.view.View;

class SubPageSearchListener implements View.OnClickListener {
	final OpdsSiteActivity activity;

	SubPageSearchListener(OpdsSiteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showSearchDialog();
	}
}
