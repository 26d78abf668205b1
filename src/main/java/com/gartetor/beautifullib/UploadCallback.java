/*
 * Feeds an upload task's lifecycle into the fragment's progress dialog and its optional listener.
 * Start shows the dialog titled as uploading and clears hasError, and progress moves the bar. The
 * finish parses the JSON reply into showError with the returned number or into showFailure, then
 * re-enables the confirm button and reports onUploadFinish.
 */
package com.gartetor.beautifullib;

import org.json.JSONException;
import org.json.JSONObject;

import com.gartetor.R;
import com.gartetor.task.CatalogLoadCallback;
import com.gartetor.util.Logger;
import com.gartetor.util.StringUtils;

class UploadCallback extends CatalogLoadCallback {
	final UploadFragment fragment;

	UploadCallback(UploadFragment t) {
		this.fragment = t;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		fragment.progressDialog.show();
		fragment.titleText.setText(fragment.activity.getString(R.string.uploading));
		fragment.hasError = false;
		if (fragment.listener != null) {
			fragment.listener.onUploadStart();
		}
	}

	@Override
	public void onUpdateProgress(Object progress) {
		int value = (Integer) progress;
		fragment.setProgress(value);
		if (fragment.listener != null) {
			fragment.listener.onUploadProgress(value);
		}
		// At 100% the confirm button, whose click dismisses the dialog and cancels the task, stops
		// responding until onPostExecute re-enables it.
		if (value == 100) {
			fragment.confirmButton.setClickable(false);
		}
	}

	@Override
	public void onPostExecute(Object result) {
		String resultString = (String) result;
		if (resultString != null) {
			try {
				JSONObject response = new JSONObject(resultString);
				String number = "";
				String image = "";
				JSONObject msg = response.optJSONObject("msg");
				if (msg != null) {
					image = msg.optString("image");
					number = msg.optString("number");
					if (!StringUtils.isEmpty(image)) {
						// Every "big" in the URL becomes "mid", so .../big/a.jpg turns into
						// .../mid/a.jpg.
						image = image.replace("big", "mid");
						Logger.debug("upload", image);
					}

				}
				String errorMsg = response.optString("errorMsg");
				// A reply with neither a number nor an errorMsg leaves the dialog on its progress
				// view.
				if (!StringUtils.isEmpty(number)) {
					fragment.showError(number);
					fragment.loadingHelper.showUploadResult(fragment.textOf(fragment.descriptionEdit), image);
				} else if (!StringUtils.isEmpty(errorMsg)) {
					fragment.showFailure(errorMsg);
				}
			} catch (JSONException e) {
				fragment.showFailure("上传失败，请检查你的网络是否正确连接或填写信息是否正确！");
			}
		} else {
			fragment.showFailure("上传失败，请检查你的网络是否正确连接或填写信息是否正确！");
		}
		fragment.confirmButton.setClickable(true);
		if (fragment.listener != null) {
			fragment.listener.onUploadFinish();
		}
	}
}
