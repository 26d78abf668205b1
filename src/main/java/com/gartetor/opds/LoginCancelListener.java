package com.gartetor.opds;

import android.app.Dialog;
import android.view.View;

/**
 * Leaves the page that asked for an account as it is, without its content.
 */
class LoginCancelListener implements View.OnClickListener {
	final OpdsSiteActivity activity;
	final Object param;
	final SubPageHolder subPage;
	final Dialog dialog;

	LoginCancelListener(OpdsSiteActivity activity, Object param, SubPageHolder subPage, Dialog dialog) {
		this.activity = activity;
		this.param = param;
		this.subPage = subPage;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (subPage != null && subPage.progressBar != null) {
			subPage.progressBar.setVisibility(View.GONE);
		}
	}
}
