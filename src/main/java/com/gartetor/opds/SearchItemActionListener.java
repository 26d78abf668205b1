package com.gartetor.opds;

import com.elnoren.util.OpdsEntry;

/**
 * What a book row's buttons do: download the book to the shelf, or show its details.
 */
class SearchItemActionListener {
	final OpdsSiteActivity activity;

	SearchItemActionListener(OpdsSiteActivity activity) {
		this.activity = activity;
	}

	void downloadBook(OpdsEntry book) {
		activity.downloadBook(book);
	}

	void openBookDetail(OpdsEntry book) {
		activity.openBookDetail(book);
	}
}
