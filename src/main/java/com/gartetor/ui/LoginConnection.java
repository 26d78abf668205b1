/*
 * Binding callback that stores the LoginBinder on the host activity and passes it to the hosted
 * fragment as its permission checker. Disconnecting clears both, so they stay in step.
 */
package com.gartetor.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.gartetor.school.LoginBinder;

/**
 * Hands the login gate to the event's host and to its tabs.
 */
class LoginConnection implements ServiceConnection {
	final BestBeatifulLibActivity activity;

	LoginConnection(BestBeatifulLibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.loginHelper = (LoginBinder) service;
		// The fragment must already exist when the service connects.
		activity.fragment.setPermissionChecker(activity.loginHelper);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.loginHelper = null;
		// The fragment gets null, so it no longer holds a binder whose service is gone.
		activity.fragment.setPermissionChecker(null);
	}
}
