package com.elnoren.reader.document;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The picture of a page as the provider made it, and its size in mBitmapOptions.
 */
public class BitmapData {
    public BitmapFactory.Options mBitmapOptions;
    Bitmap bitmap;

    public boolean isEmpty() {
        return bitmap == null || bitmap.isRecycled();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        mBitmapOptions = new BitmapFactory.Options();
        mBitmapOptions.outWidth = bitmap.getWidth();
        mBitmapOptions.outHeight = bitmap.getHeight();
    }

    /** Frees the picture; its size stays known. */
    public void clearData() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
