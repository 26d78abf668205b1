package com.gartetor.task;

/**
 * Told on the main thread when a BackgroundTask has finished.
 */
public class TaskListener {
	public void onPostExecute(Object result) {
	}
}
