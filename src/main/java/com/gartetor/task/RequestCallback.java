package com.gartetor.task;

/**
 * Work that a BackgroundTask runs off the main thread.
 */
public interface RequestCallback {
	void execute();
}
