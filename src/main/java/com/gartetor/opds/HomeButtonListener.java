package com.gartetor.opds;

import android.view.View;

/**
 * Goes back past every page that shows the home button.
 */
class HomeButtonListener implements View.OnClickListener {
	final OpdsSiteActivity activity;

	HomeButtonListener(OpdsSiteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.clearingSubPages = true;
		activity.onBackPressed();
	}
}
