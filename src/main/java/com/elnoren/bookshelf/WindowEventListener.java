/*
 * Callbacks heard when a screen comes to the front or leaves it.
 */
package com.elnoren.bookshelf;

public interface WindowEventListener {
	void onWindowResume();

	void onWindowPause();
}
