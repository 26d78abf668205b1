/*
 * Runnable that asks the given loader's listener to show its loading view.
 */
package com.elnoren.reader.page;

class PageRefreshTaskC implements Runnable {
	final BookPageLoader loader;

	PageRefreshTaskC(BookPageLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.listener.showLoading();
	}
}
