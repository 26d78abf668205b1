package com.gartetor.logic;

import com.gartetor.task.ActivityCallback;
import com.gartetor.task.AsyncTaskBase;
import com.gartetor.util.HttpUtils;

/**
 * Fetches one address and hands the answer's text (null when the request failed) to the callback.
 */
public class UrlLoadTask extends AsyncTaskBase<String, Void, String> {

	public UrlLoadTask(ActivityCallback callback) {
		setListener(callback);
	}

	@Override
	protected String doInBackground(String... urls) {
		return HttpUtils.get(urls[0]);
	}
}
