/*
 * Handles taps on the feedback screen's picture, camera, attachment and send controls by acting
 * directly on fields of the owning FeedbackActivity. Picking and capturing an image hand off to
 * other activities with request codes 65281 and 65282, whose results return through that activity.
 * Sending a text appends a new record to the shared records list, refreshes the adapter, posts
 * message 5 after 200 ms so the handler scrolls to the selection, and then passes the record to
 * sendRecord.
 */
package com.gartetor.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.gartetor.R;
import com.gartetor.document.FeedbackRecord;

import java.io.File;

class FeedbackClickListener implements View.OnClickListener {
	final FeedbackActivity activity;

	FeedbackClickListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_feedback_pic) {
			activity.attachPanel.setVisibility(View.GONE);
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, 65281);
		} else if (v.getId() == R.id.iv_feedback_camera) {
			activity.attachPanel.setVisibility(View.GONE);
			String imagePath = activity.getStoragePath();
			if (imagePath == null) {
				Toast.makeText(activity,
						activity.getString(R.string.scan_cant_use_storage),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Captures go into a "temp" folder under the activity's storage path, which is created
			// on first use.
			File dir = new File(imagePath, "temp");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The name is the current time in milliseconds plus ".png", so each capture gets its
			// own file rather than overwriting an earlier one.
			File file = new File(dir, System.currentTimeMillis() + ".png");
			// The path must be stored before launching: the camera writes to the URI passed in
			// EXTRA_OUTPUT, so this field is how the result code for 65282 finds the image.
			activity.cameraImagePath = file.toString();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			activity.startActivityForResult(intent, 65282);
		} else if (v.getId() == R.id.iv_feedback_attach) {
			activity.attachPanel.setVisibility(activity.attachPanel.getVisibility() == View.VISIBLE
					? View.GONE : View.VISIBLE);
		} else if (v.getId() == R.id.btn_feedback_send) {
			// Trimming makes whitespace-only input count as empty, so "   " is rejected with the
			// toast below.
			String s = activity.inputEdit.getText().toString().trim();
			if (s.equals("")) {
				Toast.makeText(activity,
						activity.getString(R.string.feedback_content_empty),
						Toast.LENGTH_SHORT).show();
				return;
			}
			activity.inputEdit.clearFocus();
			// The field's own window token: once its focus is cleared no view may hold the focus.
			activity.inputMethodManager.hideSoftInputFromWindow(activity.inputEdit
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			FeedbackRecord feedback = activity.createRecord(1, s, null, null);
			activity.records.add(feedback);
			activity.inputEdit.setText("");
			activity.adapter.notifyDataSetChanged();
			// The new list size points at the row just added, which is where the delayed message 5
			// scrolls.
			activity.selectionPosition = activity.records.size();
			activity.handler.sendEmptyMessageDelayed(5, 200);
			activity.sendRecord(feedback);
		}
	}
}
