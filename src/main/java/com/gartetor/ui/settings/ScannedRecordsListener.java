package com.gartetor.ui.settings;

/**
 * Deletes the records that the scan history's adapter gives up.
 */
class ScannedRecordsListener implements RecordListener {
	final ScannedRecordsActivity activity;

	ScannedRecordsListener(ScannedRecordsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDeleteRecord(int position) {
		activity.deleteRecordAt(position);
	}
}
