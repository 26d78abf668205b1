package com.gartetor.image.loader;

/**
 * How a load keeps its image: in memory, and in the cache folder.
 */
public class ImageOptions {
	final boolean cacheInMemory;
	final boolean cacheOnDisk;

	ImageOptions(boolean cacheInMemory, boolean cacheOnDisk) {
		this.cacheInMemory = cacheInMemory;
		this.cacheOnDisk = cacheOnDisk;
	}
}
