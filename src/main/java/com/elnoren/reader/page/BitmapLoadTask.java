package com.elnoren.reader.page;

/**
 * Builds a page's bitmap off the main thread, then redraws.
 */
class BitmapLoadTask implements Runnable {
	final PageMode pageMode;
	final BookPageInfo page;

	BitmapLoadTask(PageMode pageMode, BookPageInfo page) {
		this.pageMode = pageMode;
		this.page = page;
	}

	@Override
	public void run() {
		page.ensureBitmap();
		pageMode.mHandler.post(new InvalidateTask(pageMode));
	}
}
