package com.elnoren.pathserver;

import android.content.Intent;

/**
 * A LoadingActivity whose work is onLoading.
 */
public abstract class BaseLoadingActivity extends LoadingActivity {

	protected abstract int onLoading(Intent extra);

	@Override
	protected int loadInBackground(Intent extra) {
		return onLoading(extra);
	}
}
