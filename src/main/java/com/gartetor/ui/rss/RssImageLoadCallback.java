/*
 * Receives the outcome of loading an image for RssImageActivity. Either outcome hides the progress
 * bar; on success the bitmap is written to the cache path once and then shown.
 */
package com.gartetor.ui.rss;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.image.loader.FailReason;
import com.gartetor.image.loader.ImageLoadCallback;
import com.gartetor.util.AppUtil;

import java.io.File;

/**
 * Shows the loaded image full screen and keeps it at the cache path for the next time.
 */
class RssImageLoadCallback extends ImageLoadCallback {
	final RssImageActivity activity;
	final String cachePath;

	RssImageLoadCallback(RssImageActivity activity, String cachePath) {
		this.activity = activity;
		this.cachePath = cachePath;
	}

	@Override
	public void onComplete(String uri, View view, Bitmap bitmap) {
		activity.progressBar.setVisibility(View.GONE);
		if (bitmap != null) {
			// An existing file at the path is left untouched, so a bitmap that came from that
			// cache is not written back.
			if (!new File(cachePath).exists()) {
				AppUtil.saveBitmap(bitmap, cachePath);
			}
			activity.showBitmap(bitmap);
		}
	}

	@Override
	public void onFailed(String uri, View view, FailReason reason) {
		activity.progressBar.setVisibility(View.GONE);
	}
}
