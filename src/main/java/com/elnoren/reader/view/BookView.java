package com.elnoren.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elnoren.reader.page.BookPageInfo;
import com.elnoren.reader.page.PageMode;

/**
 * The view that a book is read in: its page mode draws the pages, runs the page animations and
 * takes the touches. Its context is the reader screen (a page.ReaderCallback).
 */
public class BookView extends View {
	/** The page on screen, as the reader was last told. */
	public BookPageInfo mBookPageInfo;
	private PageMode pageMode;

	public BookView(Context context) {
		super(context);
	}

	public BookView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the book through this mode (its page provider must be set); pages load at the view's size. */
	public void setPageMode(PageMode mode) {
		pageMode = mode;
		mode.attach(this);
		if (getWidth() > 0 && getHeight() > 0) {
			mode.setSize(getWidth(), getHeight());
			mode.reset();
		}
		invalidate();
	}

	public PageMode getPageMode() {
		return pageMode;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (pageMode != null && w > 0 && h > 0) {
			pageMode.setSize(w, h);
			pageMode.reset();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (pageMode != null) {
			pageMode.draw(canvas);
		}
	}

	@Override
	public void computeScroll() {
		if (pageMode != null) {
			pageMode.tickScroll();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pageMode == null) {
			return super.onTouchEvent(event);
		}
		pageMode.handleGesture(event);
		return true;
	}
}
