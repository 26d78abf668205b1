package com.elnoren.download;

import android.os.Handler;
import android.os.Looper;

/**
 * Background work with its start, progress and result told on the main thread: onPreExecute on
 * the caller's thread, doInBackground on a thread of its own. After stop() neither progress nor
 * the result is told.
 */
public abstract class BaseAsyncTask<P, Pr, R> {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean stopped;

	protected abstract R doInBackground(P... params);

	protected void onPreExecute() {
	}

	protected void onProgressUpdate(Pr... progress) {
	}

	protected void onPostExecute(R result) {
	}

	public final void execute(final P... params) {
		onPreExecute();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final R result = doInBackground(params);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!stopped) {
							onPostExecute(result);
						}
					}
				});
			}
		}).start();
	}

	public void publishProgress(final Pr... progress) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!stopped) {
					onProgressUpdate(progress);
				}
			}
		});
	}

	public void stop() {
		stopped = true;
	}
}
