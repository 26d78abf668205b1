/*
 * Runs one upload of a feedback record to the feedback URL and reports back through the activity's
 * handler. An exception or a null reply sets status 2, posts message 4 to redraw the row, and
 * saves the record. Otherwise handleUploadResult interprets the reply, message 3 refreshes the
 * list, and the record is saved only if its status is then 0.
 */
package com.gartetor.ui.settings;

import com.gartetor.ApiConfig;
import com.gartetor.document.FeedbackRecord;

class FeedbackUploadTask implements Runnable {
	final FeedbackActivity activity;
	final FeedbackRecord record;

	FeedbackUploadTask(FeedbackActivity activity, FeedbackRecord record) {
		this.activity = activity;
		this.record = record;
	}

	@Override
	public void run() {
		String result = null;
		try {
			result = activity.uploadRecord(ApiConfig.FEEDBACK_URL, record);
		} catch (Exception e) {
			record.setStatus(2);
			activity.handler.obtainMessage(4, record).sendToTarget();
			activity.saveRecord(record);
			e.printStackTrace();
			return;
		}
		if (result == null) {
			record.setStatus(2);
			activity.handler.obtainMessage(4, record).sendToTarget();
			activity.saveRecord(record);
			return;
		}
		activity.handleUploadResult(record, result);
		activity.handler.obtainMessage(3).sendToTarget();
		if (record.getStatus() == 0) {
			activity.saveRecord(record);
		}
	}
}
