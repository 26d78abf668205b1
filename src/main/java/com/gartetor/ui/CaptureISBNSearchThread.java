package com.gartetor.ui;

import com.gartetor.document.SearchResultInfo;

/**
 * Fetches the book that the ISBN search found and puts it on the shelf; when that worked the
 * loading screen closes with result 1.
 */
class CaptureISBNSearchThread extends Thread {
	final CaptureISBNLoading activity;
	final SearchResultInfo result;

	CaptureISBNSearchThread(CaptureISBNLoading activity, SearchResultInfo result) {
		this.activity = activity;
		this.result = result;
	}

	@Override
	public void run() {
		if (activity.downloadBook(result.getBookUrl()) == 1) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.setResult(1);
					activity.finish();
				}
			});
		}
	}
}
