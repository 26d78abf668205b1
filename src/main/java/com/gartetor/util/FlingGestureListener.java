package com.gartetor.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Tells a mostly horizontal fling to the right (a swipe back) and a mostly vertical fling down;
 * a subclass overrides the one it needs.
 */
public class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final float minDistance;

	public FlingGestureListener(Context context) {
		minDistance = 100 * context.getResources().getDisplayMetrics().density;
	}

	public void onFling2RightDetected() {
	}

	public boolean onFling2Down() {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		if (dx > minDistance && Math.abs(dy) < dx / 2) {
			onFling2RightDetected();
			return true;
		}
		return dy > minDistance && Math.abs(dx) < dy / 2 && onFling2Down();
	}
}
