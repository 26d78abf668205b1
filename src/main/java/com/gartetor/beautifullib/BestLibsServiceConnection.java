package com.gartetor.beautifullib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.gartetor.ui.ImagePager;

/**
 * Once bound, hands the best libraries to the image service under "best", where the big-picture
 * screen reads them.
 */
class BestLibsServiceConnection implements ServiceConnection {
	final BestLibsFragment host;

	BestLibsServiceConnection(BestLibsFragment host) {
		this.host = host;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		host.dialog = (ImagePager) service;
		host.dialog.putImages("best", BestLibsFragment.bestLibsList);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		host.dialog = null;
	}
}
