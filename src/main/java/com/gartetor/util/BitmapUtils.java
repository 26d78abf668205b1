package com.gartetor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads pictures from files at about the size they are shown.
 */
public class BitmapUtils {

	/**
	 * Decodes the picture at path, halved as long as it stays at least width x height; null when
	 * it is no picture.
	 */
	public static Bitmap decodeSizedBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
