package com.elnoren.reader.page;

import android.content.Context;
import android.util.SparseArray;

import com.elnoren.reader.document.PageInfo;

/**
 * The loaded pages around the current one, by page number. Callers name pages relative to the
 * current page (0 current, -1 previous, 1 next); pages more than two away are let go. It is also
 * the monitor that the loader thread waits on.
 */
public class PageCache {
	/** How far from the current page pages are kept. */
	static final int RANGE = 2;

	private static PageCache instance;

	private final SparseArray<BookPageInfo> pages = new SparseArray<BookPageInfo>();
	private BookReaderInfo session;
	private PageInfo current;
	private long version;

	public static synchronized PageCache getInstance(Context context) {
		if (instance == null) {
			instance = new PageCache();
		}
		return instance;
	}

	public synchronized void setSession(BookReaderInfo session) {
		this.session = session;
		current = null;
		clear();
	}

	/** The page rel away from the current one, or null when the book has no such page. */
	public synchronized PageInfo getPageInfo(int rel) {
		if (current == null) {
			return null;
		}
		int pageNo = current.pageNo + rel;
		if (pageNo < 1 || (session != null && session.pageCount > 0 && pageNo > session.pageCount)) {
			return null;
		}
		BookPageInfo page = pages.get(pageNo);
		return page != null ? page.pageInfo : rel == 0 ? current : new PageInfo(pageNo);
	}

	public synchronized BookPageInfo getPage(int rel) {
		return current == null ? null : pages.get(current.pageNo + rel);
	}

	public synchronized void putPage(PageInfo pageInfo, BookPageInfo page) {
		BookPageInfo old = pages.get(pageInfo.pageNo);
		if (old != null && old != page) {
			old.recycle();
		}
		pages.put(pageInfo.pageNo, page);
	}

	public synchronized void clear() {
		for (int i = 0; i < pages.size(); i++) {
			pages.valueAt(i).recycle();
		}
		pages.clear();
	}

	/** Lets go of every page but the current one, whose content is reloaded in place. */
	public synchronized void invalidate() {
		for (int i = pages.size() - 1; i >= 0; i--) {
			if (current == null || pages.keyAt(i) != current.pageNo) {
				pages.valueAt(i).recycle();
				pages.removeAt(i);
			}
		}
	}

	/** How many pages (at most two) the book has before the current one. */
	public synchronized int getPreviousCount() {
		return current == null ? 0 : Math.min(RANGE, current.pageNo - 1);
	}

	/** How many pages (at most two) the book has after the current one. */
	public synchronized int getNextCount() {
		if (current == null) {
			return 0;
		}
		if (session == null || session.pageCount <= 0) {
			return RANGE;
		}
		return Math.max(0, Math.min(RANGE, session.pageCount - current.pageNo));
	}

	public synchronized void setCurrentPage(PageInfo page) {
		current = new PageInfo(page.pageNo);
		trim();
	}

	/** Moves the current page by offset pages. */
	public synchronized void shift(int offset) {
		PageInfo page = getPageInfo(offset);
		if (page != null) {
			current = new PageInfo(page.pageNo);
			trim();
		}
	}

	/** A new version of the book's content makes the loaded pages stale. */
	public synchronized void setVersion(long version) {
		if (this.version != version) {
			clear();
		}
		this.version = version;
	}

	/** The current page. */
	public synchronized PageInfo getLastPageInfo() {
		return current;
	}

	private void trim() {
		for (int i = pages.size() - 1; i >= 0; i--) {
			if (Math.abs(pages.keyAt(i) - current.pageNo) > RANGE) {
				pages.valueAt(i).recycle();
				pages.removeAt(i);
			}
		}
	}
}
