package com.gartetor.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.gartetor.school.LoginBinder;

/**
 * Hands the login gate to the big-picture screen (a like needs a login).
 */
class LoginServiceConnection implements ServiceConnection {
	final BestBeautifulLibImageActivity activity;

	LoginServiceConnection(BestBeautifulLibImageActivity activity) {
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
