package com.elnoren.reader.page;

import android.view.MotionEvent;

/**
 * Notes on a page: a long press starts one, and the current page draws its notes.
 */
public interface PageNoteCallback {
	void onLongPress(MotionEvent event);

	void onLongPressMove(MotionEvent event);

	void onLongPressUp(MotionEvent event);

	void drawCurPageNote(BookPageInfo page);
}
