/*
 * Passes a loaded bitmap, together with the file it was requested for, to the activity's
 * sendImage, and ignores a load that produced no bitmap.
 */
package com.gartetor.ui.settings;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.image.loader.ImageLoadCallback;

import java.io.File;

class FeedbackImageListener extends ImageLoadCallback {
	final FeedbackActivity activity;
	final File file;

	FeedbackImageListener(FeedbackActivity activity, File file) {
		super();
		this.activity = activity;
		this.file = file;
	}

	@Override
	public void onComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage == null) {
			return;
		}
		activity.sendImage(loadedImage, file);
	}
}
