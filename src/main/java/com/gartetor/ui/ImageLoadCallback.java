package com.gartetor.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.util.AppUtil;

/**
 * Keeps the event's picture in the cache and shows it on the details page.
 */
class ImageLoadCallback extends com.gartetor.image.loader.ImageLoadCallback {
	final BestBeautifulLibsAbout activity;
	final String cacheFile;

	ImageLoadCallback(BestBeautifulLibsAbout activity, String cacheFile) {
		this.activity = activity;
		this.cacheFile = cacheFile;
	}

	@Override
	public void onComplete(String uri, View view, Bitmap bitmap) {
		if (bitmap != null) {
			AppUtil.saveBitmap(bitmap, cacheFile);
			activity.coverImage.setImageBitmap(bitmap);
		}
	}
}
