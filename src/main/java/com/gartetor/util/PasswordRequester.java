/*
 * Runs a password request off the main thread and reports back on it: request disables the bound
 * button, a worker thread GETs the url and reads result and msg from the JSON answer, then the
 * main-thread handler shows the message and starts countDown. bindButton must come first, since
 * request uses button.
 */
package com.gartetor.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import org.json.JSONObject;

/**
 * Asks the server to send a dynamic password and shows its answer; the bound button stays
 * disabled and counts down 60 seconds after a password was sent.
 */
public class PasswordRequester {

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Button button;
	private CharSequence buttonText;

	public PasswordRequester(Activity activity) {
		this.activity = activity;
	}

	public void bindButton(Button button) {
		this.button = button;
		this.buttonText = button.getText();
	}

	public void request(final String url) {
		button.setEnabled(false);
		new Thread() {
			@Override
			public void run() {
				String body = HttpUtils.get(url);
				// A missing body, a non-JSON answer or an absent result leaves result at 0, so the
				// button is freed at once.
				int result = 0;
				String msg = null;
				try {
					JSONObject json = new JSONObject(body);
					result = json.optInt("result");
					msg = json.optString("msg");
				} catch (Exception e) {
				}
				final boolean sent = result == 1;
				final String text = msg == null || msg.length() == 0
						? activity.getString(com.gartetor.R.string.server_error) : msg;
				handler.post(new Runnable() {
					@Override
					public void run() {
						ToastUtil.show(activity, text);
						countDown(sent ? 60 : 0);
					}
				});
			}
		}.start();
	}

	/**
	 * Counts down one step per second by reposting itself: 60 shows "60s" through "1s", then at 0
	 * the saved text returns and the button is enabled again.
	 */
	private void countDown(final int seconds) {
		if (seconds <= 0) {
			button.setText(buttonText);
			button.setEnabled(true);
			return;
		}
		button.setText(seconds + "s");
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				countDown(seconds - 1);
			}
		}, 1000);
	}
}
