package com.gartetor.logic;

/**
 * Told on the main thread when the kept channels are dropped for another account (onReset) and
 * when they changed (onUpdate).
 */
public interface CloudServiceListener {
	void onReset();

	void onUpdate();
}
