package com.gartetor.task;

import android.os.AsyncTask;

/**
 * An AsyncTask that tells an ActivityCallback. Subclasses either override the AsyncTask steps or
 * the plain hooks (runInBackground, notifyPreExecute, deliverProgress, deliverResult).
 */
public class AsyncTaskBase<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	protected ActivityCallback callback;
	private volatile boolean finished;

	public void setListener(ActivityCallback listener) {
		this.callback = listener;
	}

	public void setCallback(ActivityCallback callback) {
		setListener(callback);
	}

	/** True once the result was delivered or the task was cancelled. */
	public boolean isFinished() {
		return finished || getStatus() == Status.FINISHED;
	}

	@Override
	protected void onPreExecute() {
		notifyPreExecute();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Result doInBackground(Params... params) {
		return (Result) runInBackground(params);
	}

	@Override
	protected void onProgressUpdate(Progress... values) {
		deliverProgress(values);
	}

	@Override
	protected void onPostExecute(Result result) {
		finished = true;
		deliverResult(result);
	}

	@Override
	protected void onCancelled() {
		finished = true;
	}

	protected void notifyPreExecute() {
		if (callback != null) {
			callback.onPreExecute();
		}
	}

	protected Object runInBackground(Object[] params) {
		return null;
	}

	protected void deliverProgress(Object[] values) {
		if (callback != null && values != null && values.length > 0) {
			callback.onUpdateProgress(values[0]);
		}
	}

	protected void deliverResult(Object result) {
		if (callback != null) {
			callback.onPostExecute(result);
		}
	}
}
