/*
 * Decodes cover images from bytes and writes them out as JPEG files into a folder that it creates
 * when needed.
 */
package com.elnoren.bookshelf.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Covers of imported books.
 */
public class ChannelLoadCallback {

	public static Bitmap decodeBitmap(byte[] data) {
		// Returns null when the bytes are not an image BitmapFactory can decode.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** Saves the bitmap as JPEG into dir/name. */
	public static boolean saveBitmap(File dir, String name, Bitmap bitmap) {
		// Creates the folder first so that the FileOutputStream below can open the file.
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// A file that cannot be opened or written yields false, just as a failed compress
			// does.
			return false;
		}
	}
}
