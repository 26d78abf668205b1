package com.gartetor.util;

import android.content.Context;

import com.elnoren.util.AppConfig;

/**
 * Gets the shelf ready for a book: its download folder exists.
 */
public class ShelfUtil {

	public static void prepareShelf(Context context) {
		AppConfig.downloadDir.mkdirs();
	}
}
