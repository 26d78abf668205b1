package com.gartetor.course;

/**
 * A list that can load its content again (the retry of its loading view).
 */
public interface BestLibsCallback {
	void reload();
}
