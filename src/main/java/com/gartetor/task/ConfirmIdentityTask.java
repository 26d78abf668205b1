package com.gartetor.task;

import android.os.AsyncTask;

import com.gartetor.ApiConfig;
import com.gartetor.util.HttpUtils;

import org.json.JSONObject;

/**
 * Asks the server to confirm a phone number (param) for the logged-in account: it sends a check
 * code to the phone. The result is Boolean.TRUE when the code was sent.
 */
public class ConfirmIdentityTask extends AsyncTask<String, Object, Boolean> {

	private TaskCallback callback;

	public void setTaskCallback(TaskCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.onPreExecute();
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String url = String.format(ApiConfig.CONFIRM_PHONE_URL, HttpUtils.encode(params[0]));
		try {
			return new JSONObject(HttpUtils.request(url, true)).optInt("result") == 1;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (callback != null) {
			callback.onPostExecute(result);
		}
	}
}
