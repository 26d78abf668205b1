package com.gartetor.image.loader;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Told on the main thread how an ImageLoader load goes.
 */
public interface ImageLoadListener {
	void onStarted(String uri, View view);

	void onFailed(String uri, View view, FailReason reason);

	void onComplete(String uri, View view, Bitmap bitmap);

	void onCancelled(String uri, View view);
}
