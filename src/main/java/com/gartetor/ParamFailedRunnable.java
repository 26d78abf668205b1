package com.gartetor;

import com.gartetor.util.ToastUtil;

/**
 * The shared link could not be followed: tells the user and closes the screen.
 */
class ParamFailedRunnable implements Runnable {
	final OpenShareActivity activity;

	ParamFailedRunnable(OpenShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ToastUtil.show(activity, R.string.share_link_invalid);
		activity.finish();
	}
}
