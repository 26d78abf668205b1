package com.elnoren.reader.page;

import android.view.MotionEvent;

import com.elnoren.reader.document.PageInfo;

/**
 * The reader screen, as the page modes see it: the view's context implements it.
 */
public interface ReaderCallback {
	void onLoadStatusChanged();

	boolean onSingleTapUp(MotionEvent event);

	void loadingPageSuccess(BookPageInfo page);

	void onPageChanged(PageInfo page);

	BookReaderInfo getBookReaderInfo();

	void showHintMessage(String message);
}
