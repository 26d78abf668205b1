package com.gartetor.pager.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off, so that only the tabs change the page. When it
 * also takes touches for itself (expense on touch), they do not reach the views behind it.
 */
public class TabViewPager extends ViewPager {
	private boolean forbidenScroll;
	private boolean expenseOnTouch;

	public TabViewPager(Context context) {
		super(context);
	}

	public TabViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setForbidenScroll(boolean forbiden) {
		this.forbidenScroll = forbiden;
	}

	public void setExpenseOnTouch(boolean expense) {
		this.expenseOnTouch = expense;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !forbidenScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (forbidenScroll) {
			return expenseOnTouch;
		}
		return super.onTouchEvent(ev);
	}
}
