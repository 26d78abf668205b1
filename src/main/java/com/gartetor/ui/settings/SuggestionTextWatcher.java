/*
 * Keeps the activity's counter showing the suggestion's length against 500, e.g. "42/500", after
 * every edit.
 */
package com.gartetor.ui.settings;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Counts the characters of the suggestion as it is typed.
 */
class SuggestionTextWatcher implements TextWatcher {
	final SuggestionActivity activity;

	SuggestionTextWatcher(SuggestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after each edit with the whole text, so s.length() is the full count and not just
		// the size of the change.
		activity.counterView.setText(s.length() + "/500");
	}
}
