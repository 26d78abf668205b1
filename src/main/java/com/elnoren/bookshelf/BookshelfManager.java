package com.elnoren.bookshelf;

/**
 * Holds what the application hands the bookshelf at start.
 */
public class BookshelfManager {
	private static final BookshelfManager instance = new BookshelfManager();

	private Runnable tabInitializer;

	public static BookshelfManager getInstance() {
		return instance;
	}

	public void setTabInitializer(Runnable tabInitializer) {
		this.tabInitializer = tabInitializer;
	}
}
