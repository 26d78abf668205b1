package com.gartetor.ui.settings;

/**
 * Lays the font size buttons out once the settings screen has its size.
 */
class LayoutRunnable implements Runnable {
	final SettingsActivity activity;

	LayoutRunnable(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.layoutSizeButtons();
	}
}
