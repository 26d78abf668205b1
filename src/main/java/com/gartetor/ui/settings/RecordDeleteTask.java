/*
 * Deletes a record from the store by its "time" key off the main thread, then removes it from the
 * list through the activity's handler.
 */
package com.gartetor.ui.settings;

import java.util.Collections;
import java.util.Map;

/**
 * Deletes one record of the scan history from the store, then from the list.
 */
class RecordDeleteTask extends Thread {
	final ScannedRecordsActivity activity;
	final Map<String, Object> record;

	RecordDeleteTask(ScannedRecordsActivity activity, int position) {
		this.activity = activity;
		// The record is taken at construction, so later shifts in positions do not change which
		// record is deleted.
		this.record = activity.records.get(position);
	}

	@Override
	public void run() {
		activity.dataManager.deleteScanRecords(Collections.singleton((Long) record.get("time")));
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				activity.records.remove(record);
				activity.adapter.notifyDataSetChanged();
				// Once the last record is gone, edit mode ends and the empty view shows.
				if (activity.records.isEmpty()) {
					activity.setEditMode(false);
					activity.showEmptyView();
				}
			}
		});
	}
}
