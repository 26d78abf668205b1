package com.gartetor.image.loader;

/**
 * The size in pixels that an image is wanted at.
 */
public class ImageSize {
	final int width;
	final int height;

	public ImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
