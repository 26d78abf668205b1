/*
 * On a click, hands the keyword field and its dialog to the activity's onSearchConfirmed, which
 * decides what happens next. The listener keeps no state of its own.
 */
package com.gartetor.opds;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class SearchConfirmListener implements View.OnClickListener {
	final OpdsSiteActivity activity;
	final EditText keywordText;
	final Dialog dialog;

	SearchConfirmListener(OpdsSiteActivity activity, EditText keywordText, Dialog dialog) {
		this.activity = activity;
		this.keywordText = keywordText;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.onSearchConfirmed(keywordText, dialog);
	}
}
