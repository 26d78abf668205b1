/*
 * Writes the switch's new state to the push settings under "accept_push_msg" on every change;
 * nothing else in this class reacts to it.
 */
package com.gartetor.ui.settings;

import android.widget.CompoundButton;

import com.gartetor.push.PushSettings;

/**
 * Keeps whether the user accepts pushes ("accept_push_msg", which PushManager reads).
 */
class PushSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsActivity activity;

	PushSwitchListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		PushSettings.setBoolean(activity, "accept_push_msg", isChecked);
	}
}
