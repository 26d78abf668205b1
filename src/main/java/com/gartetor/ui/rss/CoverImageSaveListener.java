/*
 * Handles the end of a cover image load by storing the bitmap under its key and refreshing the
 * activity's list so rows can show it.
 */
package com.gartetor.ui.rss;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.image.loader.ImageLoadCallback;
import com.gartetor.util.AppUtil;

class CoverImageSaveListener extends ImageLoadCallback {
	final RssChannelContentActivity activity;
	final String imageKey;

	CoverImageSaveListener(RssChannelContentActivity activity, String key) {
		this.activity = activity;
		imageKey = key;
	}

	@Override
	public void onComplete(String imageUri, View view, Bitmap loadedImage) {
		// A failed load, with no bitmap, leaves both the store and the list untouched.
		if (loadedImage != null) {
			AppUtil.saveImage(loadedImage, imageKey);
			activity.listAdapter.notifyDataSetChanged();
		}
	}
}
