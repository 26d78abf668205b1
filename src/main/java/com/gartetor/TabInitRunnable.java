package com.gartetor;

/**
 * Handed to the bookshelf at start, which runs it to set up its tabs.
 */
class TabInitRunnable implements Runnable {
	@Override
	public void run() {
	}
}
