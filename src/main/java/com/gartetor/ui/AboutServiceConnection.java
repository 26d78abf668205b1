package com.gartetor.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.gartetor.school.LoginBinder;

/**
 * Hands the login gate to the event's details page (joining needs a login).
 */
class AboutServiceConnection implements ServiceConnection {
	final BestBeautifulLibsAbout activity;

	AboutServiceConnection(BestBeautifulLibsAbout activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.loginHelper = (LoginBinder) service;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.loginHelper = null;
	}
}
