package com.gartetor.beautifullib;

import android.os.Handler;
import android.os.Message;

import com.gartetor.school.LoginPrefs;

/**
 * Runs the two steps of submit: saving the book data for next time, and preparing the upload.
 */
class UploadHandler extends Handler {
	final UploadFragment fragment;

	UploadHandler(UploadFragment t) {
		this.fragment = t;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == fragment.saveWhat) {
			// remember the entered book data for the next upload
			String name = fragment.textOf(fragment.nameEdit);
			String number = fragment.textOf(fragment.numberEdit);
			String author = fragment.textOf(fragment.authorEdit);
			String publisher = fragment.textOf(fragment.publisherEdit);
			LoginPrefs.saveAuthor(fragment.activity, author);
			LoginPrefs.saveBookName(fragment.activity, name);
			LoginPrefs.savePublisher(fragment.activity, publisher);
			// The number is kept only when the field holds a whole decimal number.
			try {
				LoginPrefs.saveBookNumber(fragment.activity, Long.valueOf(number));
			} catch (NumberFormatException e) {
				// not a whole number: keep the number saved before
			}
		} else if (msg.what == fragment.uploadWhat) {
			fragment.prepareDocument();
		}
	}
}
