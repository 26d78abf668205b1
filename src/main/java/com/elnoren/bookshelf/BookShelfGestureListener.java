/*
 * Gesture callback that closes the shelf on a fast swipe to the right, judged from the fling's
 * first and last touch points.
 */
package com.elnoren.bookshelf;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A quick swipe to the right leaves the shelf.
 */
class BookShelfGestureListener extends GestureDetector.SimpleOnGestureListener {
	final Context context;
	final BookShelf shelf;

	BookShelfGestureListener(Context context, BookShelf shelf) {
		this.context = context;
		this.shelf = shelf;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The detector may report a fling without its down event; then nothing can be measured.
		if (e1 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		float min = 120 * context.getResources().getDisplayMetrics().density;
		// 120 dp is 360 px at density 3; e.g. dx 400, dy 150 passes, since 400 > 300, if velocityX
		// exceeds 1000 px per second.
		if (dx > min && Math.abs(dx) > 2 * Math.abs(dy) && velocityX > 1000) {
			shelf.finish();
			return true;
		}
		return false;
	}
}
