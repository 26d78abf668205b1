package com.gartetor.task;

/**
 * Told by a background task on the main thread: before it runs, for each item it publishes, and
 * with its result.
 */
public interface ActivityCallback {
	void onPreExecute();

	void onUpdateProgress(Object progress);

	void onPostExecute(Object result);
}
