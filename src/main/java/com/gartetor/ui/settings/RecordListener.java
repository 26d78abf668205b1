package com.gartetor.ui.settings;

/**
 * Told by the scan history's adapter which records the user deletes.
 */
interface RecordListener {
	void onDeleteRecord(int position);
}
