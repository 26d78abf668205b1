package com.elnoren.core.util;

/**
 * Work that runs on a thread of its own, made daemon or not and at the priority it asks for.
 */
public interface BackgroundTask extends Runnable {
	boolean isDaemon();

	int getPriority();
}
