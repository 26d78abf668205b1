package com.gartetor.beautifullib;

/**
 * Implemented by the activity that hosts the event's pages: shows a message for them.
 */
public interface ServiceCallback {
	void showMessage(int resId);
}
