package com.gartetor.task;

import android.os.AsyncTask;

/**
 * Runs a RequestCallback off the main thread, then tells the TaskListener on the main thread.
 */
public class BackgroundTask extends AsyncTask<Void, Void, Object> {
	private RequestCallback callback;
	private TaskListener listener;

	public void setCallback(RequestCallback callback) {
		this.callback = callback;
	}

	public void setListener(TaskListener listener) {
		this.listener = listener;
	}

	public void execute() {
		executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	@Override
	protected Object doInBackground(Void... params) {
		if (callback != null) {
			callback.execute();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}
}
