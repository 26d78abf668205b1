/*
 * Stores a loaded image under the key given at construction without touching any view, so unlike
 * the cover variant the list is not refreshed.
 */
package com.gartetor.ui.rss;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.image.loader.ImageLoadCallback;
import com.gartetor.util.AppUtil;

class ImageSaveListener extends ImageLoadCallback {
	final RssChannelContentActivity activity;
	final String imageKey;

	ImageSaveListener(RssChannelContentActivity activity, String key) {
		this.activity = activity;
		imageKey = key;
	}

	@Override
	public void onComplete(String imageUri, View view, Bitmap loadedImage) {
		// Nothing is stored when the load produced no bitmap.
		if (loadedImage != null) {
			AppUtil.saveImage(loadedImage, imageKey);
		}
	}
}
