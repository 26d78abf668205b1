package com.gartetor.image.loader;

/**
 * Builds ImageOptions; by default an image is kept in memory and in the cache folder.
 */
public class ImageOptionsBuilder {
	private boolean cacheInMemory = true;
	private boolean cacheOnDisk = true;

	public ImageOptionsBuilder cacheInMemory(boolean cacheInMemory) {
		this.cacheInMemory = cacheInMemory;
		return this;
	}

	public ImageOptionsBuilder cacheOnDisk(boolean cacheOnDisk) {
		this.cacheOnDisk = cacheOnDisk;
		return this;
	}

	public ImageOptions build() {
		return new ImageOptions(cacheInMemory, cacheOnDisk);
	}
}
