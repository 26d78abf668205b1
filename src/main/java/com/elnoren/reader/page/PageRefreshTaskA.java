/*
 * Posted by BookPageLoader to show the listener's loading view on the handler's thread.
 */
package com.elnoren.reader.page;

class PageRefreshTaskA implements Runnable {
	final BookPageLoader loader;

	PageRefreshTaskA(BookPageLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.listener.showLoading();
	}
}
