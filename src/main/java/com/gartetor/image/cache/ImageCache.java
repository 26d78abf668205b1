package com.gartetor.image.cache;

import com.elnoren.util.CoreConfig;

import java.io.File;

/**
 * Where the covers of catalogue books are kept, one file per book id.
 */
public class ImageCache {

	public static String getPath(int id) {
		File dir = new File(CoreConfig.rootDir, "cache/opds");
		dir.mkdirs();
		return new File(dir, String.valueOf(id)).getAbsolutePath();
	}
}
