package com.gartetor.widget;

/**
 * Told when a ResizeLayout changes size (as when the keyboard shows or hides) and after it lays out.
 */
public interface ResizeListener {
	void onSizeChanged(int w, int h, int oldw, int oldh);

	void onLayoutChanged();
}
