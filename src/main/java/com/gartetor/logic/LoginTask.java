package com.gartetor.logic;

import android.os.AsyncTask;

import com.gartetor.ApiConfig;
import com.gartetor.task.TaskCallback;
import com.gartetor.util.HttpUtils;

import org.json.JSONObject;

/**
 * Saves the account's fields on the server (params: account, number, name, email, check code),
 * with the login session; the result is Boolean.TRUE when the server took them.
 */
public class LoginTask extends AsyncTask<String, Object, Boolean> {

	private TaskCallback callback;

	public void setTaskCallback(TaskCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String url = String.format(ApiConfig.UPDATE_USER_INFO_URL, HttpUtils.encode(params[0]),
				HttpUtils.encode(params[1]), HttpUtils.encode(params[2]), HttpUtils.encode(params[3]),
				HttpUtils.encode(params[4]));
		try {
			return new JSONObject(HttpUtils.request(url, true)).optInt("result") == 1;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.onPreExecute();
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (callback != null) {
			callback.onPostExecute(result);
		}
	}

	@Override
	protected void onCancelled() {
		if (callback != null) {
			callback.onCancelled();
		}
	}
}
