package com.elnoren.pathserver;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.core.BaseActivity;
import com.gartetor.R;

/**
 * A screen that shows a title and a progress wheel while its work runs off the main thread. The
 * work fills an intent and returns a result code: any code but 0 closes the screen with that code
 * and intent; 0 leaves the screen to the subclass (to tell the user why, for instance).
 */
public abstract class LoadingActivity extends BaseActivity {

	private volatile boolean running;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
	}

	/** Runs on a worker thread. */
	protected abstract int loadInBackground(Intent extra);

	protected void startLoading() {
		if (running) {
			return;
		}
		running = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Intent extra = new Intent();
				int code = 0;
				try {
					code = loadInBackground(extra);
				} finally {
					running = false;
				}
				final int result = code;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onLoaded(result, extra);
					}
				});
			}
		}, "loading").start();
	}

	protected void onLoaded(int result, Intent extra) {
		if (result != 0 && !isFinishing()) {
			setResult(result, extra);
			finish();
		}
	}
}
