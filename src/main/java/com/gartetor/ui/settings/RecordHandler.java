package com.gartetor.ui.settings;

import android.os.Handler;
import android.os.Message;

/**
 * Redraws the scan history when a cover has arrived (message 1).
 */
class RecordHandler extends Handler {
	final ScannedRecordsActivity activity;

	RecordHandler(ScannedRecordsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
