/*
 * Holds one page's feed request and starts it with its path when run, unless it was cancelled
 * first. Cancelling also stops the task if it is already running.
 */
package com.gartetor.opds;

import com.gartetor.logic.OpdsLoadTask;
import com.gartetor.widget.DeferredTask;

/**
 * A page's feed request that waits until the page has slid in.
 */
class PendingSiteRequest implements DeferredTask {
	final OpdsSiteActivity activity;
	final OpdsLoadTask task;
	final String path;
	private boolean cancelled;

	PendingSiteRequest(OpdsSiteActivity activity, OpdsLoadTask task, String path) {
		this.activity = activity;
		this.task = task;
		this.path = path;
	}

	@Override
	public void run() {
		// An AsyncTask can be executed only once and throws if executed again, so the PENDING
		// check makes a second run, or a run after the task started, do nothing.
		if (!cancelled && task.getStatus() == android.os.AsyncTask.Status.PENDING) {
			task.execute(path);
		}
	}

	@Override
	public void cancel() {
		cancelled = true;
		task.cancel(true);
	}
}
