/*
 * Confirm button of the catalogue login dialog: it closes the dialog and passes the request
 * context (param and the page) and both input fields to OpdsSiteActivity.onLoginConfirmed. The
 * fields are handed over as views, so their text is read when the activity handles them, not when
 * this listener is built.
 */
package com.gartetor.opds;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * Keeps the account typed for the catalogue and loads what asked for it again.
 */
class LoginConfirmListener implements View.OnClickListener {
	final OpdsSiteActivity activity;
	final Object param;
	final SubPageHolder subPage;
	final EditText usernameText;
	final EditText passwordText;
	final Dialog dialog;

	LoginConfirmListener(OpdsSiteActivity activity, Object param, SubPageHolder subPage, EditText usernameText,
			EditText passwordText, Dialog dialog) {
		this.activity = activity;
		this.param = param;
		this.subPage = subPage;
		this.usernameText = usernameText;
		this.passwordText = passwordText;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.onLoginConfirmed(param, subPage, usernameText, passwordText);
	}
}
