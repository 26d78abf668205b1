package com.gartetor.opds;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the catalogue screen's background results on its main thread.
 */
class CallbackHandler extends Handler {
	final OpdsSiteActivity activity;

	CallbackHandler(OpdsSiteActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}
}
