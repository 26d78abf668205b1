package com.gartetor.ui.contentcenter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.gartetor.school.LoginBinder;

/**
 * Gives ContentCenterAudioActivity the login service's binder, which tells whether the user is
 * logged in.
 */
class LoginServiceConnection implements ServiceConnection {
	final ContentCenterAudioActivity activity;

	LoginServiceConnection(ContentCenterAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.loginChecker = (LoginBinder) service;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.loginChecker = null;
	}
}
