/*
 * Extends LegacyScroller to follow one active pointer through multi-touch gestures.
 * handleTouchEvent updates which pointer is active before passing the event on to the parent
 * handler. The overridden getPointerX and getPointerY then read coordinates from that pointer.
 */
package com.gartetor.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

import com.gartetor.util.PointerUtils;

/**
 * Scroller that follows the active pointer of multi-touch events.
 * 
 */
@TargetApi(5)
public class MultiTouchScroller extends LegacyScroller {

	private int activePointerId = MotionEvent.INVALID_POINTER_ID;
	private int activePointerIndex = 0;
	final ScrollerFactory factory;

	public MultiTouchScroller(ScrollerFactory factory, Context context) {
		super(factory, context);
		this.factory = factory;
	}

	@Override
	float getPointerX(MotionEvent ev) {
		// Falls back to the event's first pointer when the stored index is not valid for this
		// event.
		try {
			return ev.getX(activePointerIndex);
		} catch (Exception e) {
			return ev.getX();
		}
	}

	@Override
	float getPointerY(MotionEvent ev) {
		try {
			return ev.getY(activePointerIndex);
		} catch (Exception e) {
			return ev.getY();
		}
	}

	@Override
	public boolean handleTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		try {
			switch(action & MotionEvent.ACTION_MASK){
			case MotionEvent.ACTION_DOWN:
				activePointerId = ev.getPointerId(0);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:{
				activePointerId = MotionEvent.INVALID_POINTER_ID;
				break;
			}
			case MotionEvent.ACTION_POINTER_UP:{
				final int pointerIndex = PointerUtils.getPointerIndex(action);
				final int pointerId = ev.getPointerId(pointerIndex);
				if(pointerId == activePointerId){
					// When the active finger lifts, the other of the first two pointers takes
					// over, and the last touch point moves to it so the next move is measured from
					// that finger.
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					activePointerId = ev.getPointerId(newPointerIndex);
					lastTouchX = ev.getX(newPointerIndex);
					lastTouchY = ev.getY(newPointerIndex);
				}
				break;
			}
			}
			// Resolved again on each event because pointer indices shift as fingers come and go;
			// with no active pointer it looks up pointer id 0.
			activePointerIndex = ev.findPointerIndex(activePointerId != MotionEvent.INVALID_POINTER_ID ? activePointerId : 0);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return super.handleTouchEvent(ev);
	}

}
