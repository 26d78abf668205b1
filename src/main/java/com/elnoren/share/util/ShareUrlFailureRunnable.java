package com.elnoren.share.util;

import android.content.Context;
import android.widget.Toast;

import com.elnoren.share.R;

/**
 * getShareUrlFromParams posts this to the main looper when no short link can be made.
 */
final class ShareUrlFailureRunnable implements Runnable {
	final Context context;

	ShareUrlFailureRunnable(Context context) {
		this.context = context;
	}

	public void run() {
		Toast.makeText(context, R.string.create_share_url_error, Toast.LENGTH_SHORT).show();
	}
}
