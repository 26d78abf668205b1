package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The root of screens that close on a fling; their activity watches the touches.
 */
public class GestureRelativeLayout extends RelativeLayout {
	public GestureRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private GestureDetector gestureDetector;

	/** Lets the detector see every touch of the layout before its children do. */
	public void setGestureDetector(GestureDetector detector) {
		this.gestureDetector = detector;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
