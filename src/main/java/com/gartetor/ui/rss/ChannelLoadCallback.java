package com.gartetor.ui.rss;

import android.view.View;

import com.gartetor.R;
import com.gartetor.task.CatalogLoadCallback;
import com.gartetor.util.ToastUtil;

/**
 * Hands each loaded article to the pager, then hides the loading view; a page that could not be
 * had shows the offline notice.
 */
class ChannelLoadCallback extends CatalogLoadCallback {
	final RssChannelContentReadActivity activity;

	ChannelLoadCallback(RssChannelContentReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdateProgress(Object result) {
		RssChannelContentReadActivity.onArticleLoaded(activity, result);
	}

	@Override
	public void onPostExecute(Object result) {
		activity.loadingView.setVisibility(View.GONE);
		if (result == null) {
			ToastUtil.show(activity, R.string.rss_offline);
		}
	}
}
