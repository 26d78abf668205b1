/*
 * Passes each size change and each layout pass on to one ResizeListener.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells its ResizeListener when its size changes and after it lays out.
 */
public class ResizeLayout extends RelativeLayout {
	private ResizeListener listener;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListener(ResizeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The listener runs after the parent's own handling, so the view already holds its new
		// size.
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null) {
			listener.onSizeChanged(w, h, oldw, oldh);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Called after the children are laid out, so the listener sees their new positions.
		super.onLayout(changed, l, t, r, b);
		if (listener != null) {
			listener.onLayoutChanged();
		}
	}
}
