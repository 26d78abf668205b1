package com.gartetor.ui;

/**
 * Told by a tabbed fragment which page it now shows.
 */
public interface PageListener {

	void onPageChanged(int position);
}
