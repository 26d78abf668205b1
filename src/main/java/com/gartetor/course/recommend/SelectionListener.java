package com.gartetor.course.recommend;

/**
 * Told how many items are selected; -1 when the select mode begins.
 */
public interface SelectionListener {
	void onSelectionChanged(int count);
}
