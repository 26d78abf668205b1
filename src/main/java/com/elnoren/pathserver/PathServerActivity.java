package com.elnoren.pathserver;

import android.content.Intent;

/**
 * A LoadingActivity that works out what the path server is asked for: handleIntent, which by
 * default fills the result intent with fillIntent.
 */
public abstract class PathServerActivity extends LoadingActivity {

	/** Starts the work (the name some screens use for startLoading). */
	protected void initData() {
		startLoading();
	}

	protected int handleIntent(Intent data) {
		return fillIntent(data);
	}

	protected int fillIntent(Intent data) {
		return 0;
	}

	@Override
	protected int loadInBackground(Intent extra) {
		return handleIntent(extra);
	}
}
