/*
 * Receives the binder of the bound image service, keeps it on the fragment as an ImagePager, hands
 * it the fragment's current images under "newest" and registers a listener for that key.
 * Disconnection does nothing, so the fragment keeps its reference.
 */
package com.gartetor.beautifullib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.gartetor.ui.ImagePager;

class ImageServiceConnection implements ServiceConnection {
    final BeautifulLibFragment fragment;

    ImageServiceConnection(BeautifulLibFragment fragment) {
	this.fragment = fragment;
    }
    
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
		
		fragment.imageService = (ImagePager) service;
		fragment.imageService.putImages("newest", fragment.images);
		fragment.imageService.setListener("newest", new ImageServiceListener(this));
	}
	
    @Override
	public void onServiceDisconnected(ComponentName name) {
		
	}

}
