/*
 * Lazily created singleton that picks a scroller by platform API level: LegacyScroller below 5,
 * MultiTouchScroller below 8, Api8Scroller otherwise. The given scroll listener is attached before
 * the scroller is returned.
 */
package com.gartetor.widget;

import android.content.Context;
import android.os.Build;

/**
 * Factory to create a compatible scroller
 * 
 */
public final class ScrollerFactory {

	private static ScrollerFactory instance;

	public static ScrollerFactory getInstance() {
		// Locking on the class keeps concurrent first calls from creating two instances.
		synchronized (ScrollerFactory.class) {
			if (instance == null) {
				instance = new ScrollerFactory();
			}
			return instance;
		}
	}

	public GestureScroller createScroller(Context context, ScrollGestureListener flag) {
		GestureScroller scroller;
		if (Build.VERSION.SDK_INT < 5) {
			scroller = new LegacyScroller(this, context);
		} else if (Build.VERSION.SDK_INT < 8) {
			scroller = new MultiTouchScroller(this, context);
		} else {
			scroller = new Api8Scroller(this, context);
		}
		scroller.setScrollListener(flag);
		return scroller;
	}
}
