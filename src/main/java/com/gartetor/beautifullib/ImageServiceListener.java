package com.gartetor.beautifullib;

/**
 * Told by the image service that a picture of the grid changed (it was liked).
 */
public class ImageServiceListener {
	final ImageServiceConnection connection;

	ImageServiceListener(ImageServiceConnection connection) {
		this.connection = connection;
	}

	public void onImagesChanged() {
		if (connection.fragment.adapter != null) {
			connection.fragment.adapter.notifyDataSetChanged();
		}
	}
}
