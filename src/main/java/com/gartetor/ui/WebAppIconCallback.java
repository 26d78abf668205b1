package com.gartetor.ui;

import android.graphics.Bitmap;

/** Told (on a background thread) when a WebAppIcon's picture has loaded. */
public interface WebAppIconCallback {
	void afterLoadIcon(Bitmap image);
}
