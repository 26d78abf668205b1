/*
 * Keeps the shelf's window listeners and calls each of them in turn when the shelf resumes or
 * pauses.
 */
package com.elnoren.bookshelf;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the shelf's window listeners when the shelf resumes and pauses.
 */
class WindowEventManager {
	final BookShelf shelf;
	/**
	 * Copy-on-write lets a listener add or remove listeners while being called; each loop goes
	 * over the list as it was when the loop began.
	 */
	private final List<WindowEventListener> listeners = new CopyOnWriteArrayList<WindowEventListener>();

	WindowEventManager(BookShelf shelf) {
		this.shelf = shelf;
	}

	void resume() {
		for (WindowEventListener l : listeners) l.onWindowResume();
	}

	void pause() {
		for (WindowEventListener l : listeners) l.onWindowPause();
	}

	void addWindowListener(WindowEventListener l) {
		listeners.add(l);
	}

	void removeWindowListener(WindowEventListener l) {
		listeners.remove(l);
	}
}
