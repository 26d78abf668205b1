/*
 * Shows a loaded bitmap in its ImageView and, when external storage is mounted, also hands it to
 * the adapter to save in the "images" storage directory.
 */
package com.gartetor.messagecenter;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.gartetor.storage.StorageManager;

import java.io.File;

class ImageLoadCallback extends com.gartetor.image.loader.ImageLoadCallback {

    final MessageAdapter saver;
    final ImageView imageView;
    final String url;

    ImageLoadCallback(MessageAdapter saver, ImageView imageView, String url) {
        this.saver = saver;
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    public void onComplete(String s, View view, Bitmap bitmap) {
        // A null bitmap changes no view and saves nothing.
        if (bitmap == null) {
            return;
        }
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        }
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return;
        }
        StorageManager manager = StorageManager.getInstance();
        File file = manager.getDirectory("images");
        if (!file.exists()) {
            file.mkdirs();
        }
        // The file name comes from the URL's hash, so the same URL always maps to the same file
        // name.
        File image = new File(file, Math.abs(url.hashCode()) + ".png");
        saver.saveBitmap(bitmap, image);
    }

}
