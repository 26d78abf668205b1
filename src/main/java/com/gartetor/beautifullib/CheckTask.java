/*
 * Asks the server whether an upload may go ahead, then starts it or reports why not. Before the
 * request the fragment's dialog shows 0%, a background GET fetches the URL given to execute, and
 * the JSON reply sets checkPassed and checkMessage, which then choose between startUpload and
 * showFailure.
 */
package com.gartetor.beautifullib;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import com.gartetor.util.HttpUtils;
import com.gartetor.util.StringUtils;

class CheckTask extends AsyncTask<String, Integer, String> {
	final UploadFragment fragment;

	CheckTask(UploadFragment t) {
		this.fragment = t;
	}

	@Override
	protected String doInBackground(String... params) {
		return requestCheck(params);
	}

	@Override
	protected void onPreExecute() {
		fragment.progressDialog.show();
		fragment.setProgress(0);
	}

	@Override
	protected void onPostExecute(String result) {
		parseCheckResult(result);
	}

	protected String requestCheck(String... params) {
		// Only params[0] is read; startCheck passes exactly one URL.
		return HttpUtils.get(params[0]);
	}

	protected void parseCheckResult(String result) {
		if (!StringUtils.isEmpty(result)) {
			try {
				JSONObject response = new JSONObject(result);
				int resultCode = response.optInt("result");
				JSONObject msg = response.optJSONObject("msg");
				if (resultCode == 1 && msg != null) {
					int code = msg.optInt("can");
					String info = msg.optString("info");
					fragment.checkPassed.set(code == 1);
					fragment.checkMessage = info;
				} else if (resultCode == 0) {
					String error = response.optString("errorMsg");
					fragment.checkMessage = error;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				fragment.showFailure(fragment.checkMessage);
				return;
			}

		}
		// An empty reply skips parsing, so checkPassed keeps the false value startCheck gave it
		// and the failure path runs.
		if (fragment.checkPassed.get()) {
			fragment.startUpload();
		} else {
			fragment.showFailure(fragment.checkMessage);
		}
	}
}
