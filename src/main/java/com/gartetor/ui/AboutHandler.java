package com.gartetor.ui;

import com.gartetor.R;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Shows the event's details once loaded (the picture, the text and the rules page), or that they
 * could not be loaded.
 */
class AboutHandler extends Handler {
	final BestBeautifulLibsAbout activity;

	AboutHandler(BestBeautifulLibsAbout activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.contentText.setVisibility(View.VISIBLE);
		if (msg.what != 1) {
			activity.contentText.setText(R.string.net_work_failure);
			return;
		}
		activity.layoutTop.setVisibility(View.VISIBLE);
		activity.contentText.setText(activity.imageCache.get("content").toString());
		String url = activity.imageCache.get("url").toString();
		if (url.length() > 0) {
			activity.webView.setVisibility(View.VISIBLE);
			activity.webView.loadUrl(url);
		}
		activity.loadImage();
	}
}
