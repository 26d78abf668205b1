package com.elnoren.reader.page;

import android.content.Context;

import com.elnoren.reader.document.BookCatalog;
import com.elnoren.reader.view.BookView;

/**
 * One reading session: the book, how its pages load and the screen it is read on.
 */
public class BookReaderInfo {
	/** Text books: 1 loads a page by its number, 2 steps from page to page. */
	public int loadMode = 1;
	public int pageCount;
	public String bookId;
	public int screenWidth;
	public int screenHeight;
	/** 1 when the reader owns the page provider and closes it with the book. */
	public int openType = 1;
	/** How a page's bitmap is made: -1 (and 5, 101, 102) with header and footer drawn on it. */
	public int pageType = -1;
	public boolean textBook;
	public boolean noteDisabled;
	public final Context context;
	public BookCatalog catalog = new BookCatalog();
	public BookView readerView;
	public final PageSettings pageSettings = new PageSettings();
	/** How many times reading progress has been saved. */
	public int progressSaves;

	public BookReaderInfo(Context context) {
		this.context = context;
	}

	public boolean isTextBook() {
		return textBook;
	}

	public void onProgressSaved() {
		progressSaves++;
	}

	public boolean isNoteDisabled() {
		return noteDisabled;
	}

	/**
	 * How pages are fitted to the screen: to its width, or wholly.
	 */
	public static class PageSettings {
		boolean fitWholePage;

		public boolean isFitWholePage() {
			return fitWholePage;
		}
	}
}
