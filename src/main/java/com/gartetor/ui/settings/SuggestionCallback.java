package com.gartetor.ui.settings;

import android.view.View;

import com.gartetor.R;
import com.gartetor.task.CatalogLoadCallback;
import com.gartetor.util.ToastUtil;

/**
 * Ends the sending of a suggestion: thanks and closes when the server took it, else says so.
 */
class SuggestionCallback extends CatalogLoadCallback {
	final SuggestionActivity activity;

	SuggestionCallback(SuggestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPostExecute(Object result) {
		activity.progressView.setVisibility(View.GONE);
		if (Integer.valueOf(1).equals(result)) {
			ToastUtil.show(activity, R.string.suggestion_sent);
			activity.finish();
		} else {
			ToastUtil.show(activity, R.string.suggestion_failed);
		}
	}
}
