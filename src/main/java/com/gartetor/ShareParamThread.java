package com.gartetor;

import android.net.Uri;

/**
 * Follows a shared link (…/url.ht?id=…): asks the server for the address it stands for, opens
 * that address and closes the screen. A failure is told by ParamFailedRunnable.
 */
class ShareParamThread extends Thread {
	final OpenShareActivity activity;
	final Uri uri;

	ShareParamThread(OpenShareActivity activity, Uri uri) {
		this.activity = activity;
		this.uri = uri;
	}

	@Override
	public void run() {
		final String param = activity.fetchRealParam(uri.getQueryParameter("id"));
		if (param != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.openUri(Uri.parse(param));
					activity.finish();
				}
			});
		}
	}
}
