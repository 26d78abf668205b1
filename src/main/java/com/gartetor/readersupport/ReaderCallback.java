package com.gartetor.readersupport;

import android.content.Context;

/**
 * What the application hands the reader library at start.
 */
public class ReaderCallback {
	private final Context context;

	public ReaderCallback(Context context) {
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}
}
