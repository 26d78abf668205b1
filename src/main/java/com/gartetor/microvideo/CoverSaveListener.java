/*
 * Image-load callback that writes a downloaded cover bitmap to its cache path and then refreshes
 * the owning catalog fragment's list, so the rows can pick up the cached image.
 */
package com.gartetor.microvideo;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.image.loader.ImageLoadCallback;
import com.gartetor.util.AppUtil;

class CoverSaveListener extends ImageLoadCallback {
	final String savePath;

	CoverSaveListener(MicroVideoCatalogFragment outer, String savePath) {
		this.owner = outer;
		this.savePath = savePath;
	}

	MicroVideoCatalogFragment owner;

	@Override
	public void onComplete(String imageUri, View view, Bitmap loadedImage) {
		// A null bitmap saves nothing and triggers no refresh.
		if (loadedImage != null) {
			AppUtil.saveBitmap(loadedImage, savePath);
			// Uses the owner's package-private adapter field, which its onActivityCreated sets.
			owner.adapter.notifyDataSetChanged();
		}
	}
}
