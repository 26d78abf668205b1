/*
 * Runs in the background to keep a window of pages around the current one filled in the loader's
 * PageCache. Each pass applies any pending offset to the cache, loads page 0, notifies the
 * listener, and then fills pages 1, -1, 2 and -2 in that order. After each load it re-checks stop,
 * the pending flags and the offset, and any new request restarts the pass. All shared state lives
 * in BookPageLoader. The thread holds pauseLock for a whole pass and offsetLock around offset
 * changes. When nothing is pending, it waits on the cache monitor that startLoading notifies.
 */
package com.elnoren.reader.page;

class BookLoaderThread extends Thread {
	final BookPageLoader loader;
	/**
	 * handlePending sets this when a forced reload arrives, and it is passed to onPageLoaded; it
	 * is cleared only after the second notification, once pages 1 and -1 are done.
	 */
	private boolean notifyFlag = false;

	public BookLoaderThread(BookPageLoader loader, String string) {
		super(string);
		this.loader = loader;
	}

	public void run() {
		loadLoop();
	}

	private void loadLoop() {
		try {
			while (true) {
				if (isStopRequested())
					return;
				if (!loader.paused) {
					// The thread holds pauseLock for the whole pass, so pauseLoad, which enters
					// the same lock, waits until the current pass releases it.
					synchronized (loader.pauseLock) {
						synchronized (loader.offsetLock) {
							// Turns the caller's accumulated page moves into one cache shift and
							// moves providerPosition back by the same amount. For example, an
							// offset of 2 with the provider at slot 0 leaves the provider at slot
							// -2, two pages behind the new current page.
							if (loader.pageOffset != 0) {
								loader.cache.shift(loader.pageOffset);
								loader.providerPosition = loader.providerPosition
										- loader.pageOffset;
								loader.pageOffset = 0;
							}
						}
						if (handlePending())
							continue;

						// The request is consumed before the load, so a request set during this
						// load triggers another pass.
						boolean reLoad = loader.reloadPending;
						loader.reloadPending = false;
						if (!loader.loadPageAt(0, reLoad)) {
							// When page 0 fails in loadMode 2 for a text book whose last cached
							// page number is positive, the offset moves one page in the provider's
							// paging direction and the pass restarts, so the shift at the top
							// moves the window.
							if (loader.session.isTextBook()
									&& loader.session.loadMode == 2
									&& loader.cache.getLastPageInfo().pageNo > 0) {
								int pagingDirection = loader.provider
										.getPagingDirection();
								if (pagingDirection == BookPageLoader.DIRECTION_FORWARD) {
									synchronized (loader.offsetLock) {
										loader.pageOffset = loader.pageOffset + 1;
									}
									continue;
								} else if (pagingDirection == BookPageLoader.DIRECTION_BACKWARD) {
									synchronized (loader.offsetLock) {
										loader.pageOffset = loader.pageOffset - 1;
									}
									continue;
								}
							}
						}
						// The first notification fires as soon as page 0 is settled, except for
						// text books in loadMode 2, which only get the later one.
						if (!loader.session.isTextBook()
								|| loader.session.loadMode != 2) {
							loader.listener.onPageLoaded(notifyFlag);
						}

						// A restart request becomes a forced reload of page 0 on the next pass.
						if (loader.restartRequested) {
							loader.reloadPending = true;
							loader.restartRequested = false;
							continue;
						} else if (isStopRequested())
							return;

						if (handlePending()) {
							continue;
						}
						if (loader.reloadPending) {
							continue;
						}
						if (loader.pageOffset != 0)
							continue;
						if (loader.cache.getNextCount() >= 1) {
							if (!loader.loadPageAt(1, false)) {
								if (loader.session.isTextBook()
										&& loader.session.loadMode == 2) {
									int pagingDirection = loader.provider
											.getPagingDirection();
									// In a backward walk, failing to fetch the next page records
									// the last cached page number as anchorNextPage, which atEnd
									// compares the current page against.
									if (pagingDirection == BookPageLoader.DIRECTION_BACKWARD) {
										loader.anchorNextPage = loader.cache.getLastPageInfo().pageNo;
									}
								}
							}
							if (isStopRequested())
								return;

							if (handlePending()) {
								continue;
							}
							if (loader.reloadPending) {
								continue;
							}
							if (loader.pageOffset != 0)
								continue;
						}
						if (loader.cache.getPreviousCount() >= 1) {
							if (!loader.loadPageAt(-1, false)) {
								if (loader.session.isTextBook()
										&& loader.session.loadMode == 2) {
									int pagingDirection = loader.provider
											.getPagingDirection();
									if (pagingDirection == BookPageLoader.DIRECTION_FORWARD) {
										// In a forward walk, failing to fetch the previous page
										// records anchorPrevPage, which atStart uses.
										loader.anchorPrevPage = loader.cache.getLastPageInfo().pageNo;
									}
								}
							}
							if (isStopRequested())
								return;

							if (handlePending()) {
								continue;
							}
							if (loader.reloadPending) {
								continue;
							}
							if (loader.pageOffset != 0)
								continue;
						}
						// This second notification comes after the immediate neighbours are
						// loaded.
						loader.listener.onPageLoaded(notifyFlag);
						notifyFlag = false;
						// The outer pages are best effort: their load results are ignored.
						if (loader.cache.getNextCount() >= 2) {
							loader.loadPageAt(2, false);
							if (isStopRequested())
								return;
							if (handlePending()) {
								continue;
							}
							if (loader.reloadPending) {
								continue;
							}
							if (loader.pageOffset != 0)
								continue;
						}
						if (loader.cache.getPreviousCount() >= 2) {
							loader.loadPageAt(-2, false);
							if (isStopRequested())
								return;
							if (handlePending()) {
								continue;
							}
							if (loader.reloadPending) {
								continue;
							}
							if (loader.pageOffset != 0)
								continue;
						}
					}
				}
				// Sleeps until startLoading notifies the cache, unless work is already pending. An
				// interrupt just loops back to the stop check.
				try {
					synchronized (loader.cache) {
						// The test runs while holding the cache monitor that startLoading notifies
						// under, so a notify cannot fall between the test and the wait.
						if (!loader.stopRequested
								&& (loader.paused || (loader.pageOffset == 0
										&& !loader.forceReload
										&& !loader.clearPending
										&& !loader.reloadPending)))
							loader.cache.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (Throwable e) {
			// Any throwable that escapes a pass ends the loop, and with it the thread.
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when the pass must start over because the offset changed or a forced reload, a
	 * clear or a pause is pending. It turns a forced reload into notifyFlag and carries out the
	 * pending cache clear. The offset itself is left for the shift at the top of the loop.
	 */
	private boolean handlePending() {
		if (loader.pageOffset == 0 && !loader.forceReload
				&& !loader.clearPending && !loader.paused)
			return false;
		if (loader.forceReload) {
			notifyFlag = true;
			loader.forceReload = false;
		}
		if (loader.clearPending) {
			loader.cache.clear();
			loader.clearPending = false;
		}
		return true;
	}

	private boolean isStopRequested() {
		if (loader.stopRequested)
			return true;
		return false;
	}
}
