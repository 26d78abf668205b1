/*
 * Maps the checked radio id to its index in the settings screen's button ids, then makes that
 * index the current font size and stores it in AppSettings.
 */
package com.gartetor.ui.settings;

import android.widget.RadioGroup;

import com.gartetor.data.AppSettings;
import com.gartetor.document.SizeConfig;

/**
 * Makes the checked size button the chosen font size, and keeps it.
 */
class FontSizeCheckListener implements RadioGroup.OnCheckedChangeListener {
	final SettingsActivity activity;

	FontSizeCheckListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < activity.sizeButtonIds.length; i++) {
			// An id that is not in the array changes nothing.
			if (activity.sizeButtonIds[i] == checkedId) {
				SizeConfig.selectedIndex = i;
				AppSettings.setFontSizeIndex(activity, i);
			}
		}
	}
}
