package com.gartetor.image.loader;

import android.graphics.Bitmap;
import android.view.View;

/**
 * An ImageLoadListener that ignores every event; subclasses override those they need.
 */
public abstract class ImageLoadCallback implements ImageLoadListener {
	@Override
	public void onStarted(String uri, View view) {
	}

	@Override
	public void onFailed(String uri, View view, FailReason reason) {
	}

	@Override
	public void onComplete(String uri, View view, Bitmap bitmap) {
	}

	@Override
	public void onCancelled(String uri, View view) {
	}
}
