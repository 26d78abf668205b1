/*
 * Keeps the description's remaining-character label and the fragment's overLimit flag current on
 * every edit, with 300 characters as the limit; submit refuses to send while overLimit is set.
 */
package com.gartetor.beautifullib;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.gartetor.R;

class TextCounterWatcher implements TextWatcher {
	final UploadFragment fragment;

	TextCounterWatcher(UploadFragment t) {
		this.fragment = t;
	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int length = this.fragment.descriptionEdit.getText().toString().length();
		// Length counts the UTF-16 chars of the whole field: 300 is still allowed and shows 0
		// left, while 305 turns the label red with 5 over.
		if (length <= 300) {
			this.fragment.wordCountView.setTextColor(this.fragment.getResources().getColor(R.color.black_000));
			this.fragment.wordCountView.setText(this.fragment.getString(R.string.remain_word, 300 - length));
			this.fragment.overLimit = false;
		} else {
			this.fragment.wordCountView.setTextColor(Color.RED);
			this.fragment.wordCountView.setText(this.fragment.getString(R.string.over_word, length - 300));
			this.fragment.overLimit = true;
		}
	}
}
