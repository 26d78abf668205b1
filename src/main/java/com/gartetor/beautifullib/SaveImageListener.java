/*
 * Called when a download started by cacheImages finishes: it writes the bitmap to the computed
 * cache path and refreshes the grid. A null bitmap writes nothing.
 */
package com.gartetor.beautifullib;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.image.loader.ImageLoadCallback;
import com.gartetor.util.AppUtil;

class SaveImageListener extends ImageLoadCallback {
    
    final BeautifulLibFragment fragment;
    final String savePath;
    
    SaveImageListener(BeautifulLibFragment fragment, String savePath) {
	this.fragment = fragment;
	this.savePath = savePath;
    }
    
    @Override
    public void onComplete(String imageUri, View view, Bitmap loadedImage) {
	if (loadedImage != null) {
	    AppUtil.saveBitmap(loadedImage, savePath);
	    fragment.adapter.notifyDataSetChanged();
	}
    }
}
