package com.gartetor.ui.settings;

import java.util.List;
import java.util.Map;

/**
 * Reads the user's scan history off the main thread and shows it, with its covers unless quick;
 * an empty history shows the hint. A cancelled load shows nothing.
 */
class RecordLoadTask extends Thread {
	final ScannedRecordsActivity activity;
	final boolean quick;
	private volatile boolean cancelled;

	RecordLoadTask(ScannedRecordsActivity activity, boolean quick) {
		this.activity = activity;
		this.quick = quick;
	}

	void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	@Override
	public void run() {
		final List<Map<String, Object>> list = activity.dataManager.getScanRecords();
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				activity.records.clear();
				activity.records.addAll(list);
				activity.adapter.notifyDataSetChanged();
				if (list.isEmpty()) {
					activity.showEmptyView();
				} else if (!quick) {
					activity.loadCovers(list);
				}
			}
		});
	}
}
