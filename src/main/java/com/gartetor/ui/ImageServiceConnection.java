package com.gartetor.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Once bound, shows the pictures that the caller handed to the service under the screen's key,
 * starting at the one tapped.
 */
class ImageServiceConnection implements ServiceConnection {
	final BestBeautifulLibImageActivity activity;

	ImageServiceConnection(BestBeautifulLibImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.pager = (ImagePager) service;
		if (activity.pager.getImages(activity.from) != null) {
			activity.images.addAll(activity.pager.getImages(activity.from));
		}
		activity.pagerAdapter.notifyDataSetChanged();
		activity.viewPager.setCurrentItem(activity.startIndex, false);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.pager = null;
	}
}
