package com.elnoren.bookshelf;

/**
 * A screen whose listeners hear when it comes to the front and when it leaves it.
 */
public interface WindowEvent {
	void addWindowListener(WindowEventListener l);

	void removeWindowListener(WindowEventListener l);
}
