/*
 * Writes a downloaded mid-size cover to its cache path and refreshes the pager so the pages are
 * rebound; a null bitmap is ignored.
 */
package com.gartetor.beautifullib;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.image.loader.ImageLoadCallback;
import com.gartetor.util.AppUtil;

class CoverSaveCallback extends ImageLoadCallback{
	final BestLibsFragment host;
	final String savePath;

	CoverSaveCallback(BestLibsFragment host, String savePath){
		this.host = host;
		this.savePath = savePath;
	}

	@Override
	public void onComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			AppUtil.saveBitmap(loadedImage, savePath);
			host.pagerAdapter.notifyDataSetChanged();
		}
	}
}
