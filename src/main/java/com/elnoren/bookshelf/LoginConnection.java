package com.elnoren.bookshelf;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The shelf's binding to the login service, which LoginManager asks whether a login is needed.
 */
class LoginConnection implements ServiceConnection {
	final BookShelf shelf;

	LoginConnection(BookShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		LoginManager.getInstance().loginService = service;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		LoginManager.getInstance().loginService = null;
	}
}
