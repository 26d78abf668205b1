package com.gartetor.task;

/**
 * Told on the main thread by a task: before it runs, for each step it reports, with its result,
 * and when it was cancelled. Each hook does nothing unless overridden.
 */
public class TaskCallback {
	public void onPreExecute() {
	}

	public void onUpdateProgress(Object data) {
	}

	public void onPostExecute(Object result) {
	}

	public void onCancelled() {
	}
}
