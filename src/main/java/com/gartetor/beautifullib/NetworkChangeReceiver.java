/*
 * Reacts to connectivity broadcasts registered by the fragment. When both the mobile and Wi-Fi
 * networks report disconnected, it shows the no-network message through the host and stops an
 * unfinished load, detaching the fragment as its callback. A connected network needs no action.
 */
package com.gartetor.beautifullib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gartetor.R;

class NetworkChangeReceiver extends BroadcastReceiver {
	
	final BeautifulLibFragment fragment;
	private final String tag = NetworkChangeReceiver.class.getSimpleName();
	
	NetworkChangeReceiver(BeautifulLibFragment fragment) {
	    this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

			ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		    NetworkInfo dataNetInfo = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
		    NetworkInfo wifiInfo = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		    if ((dataNetInfo != null && dataNetInfo.isConnected()) || (wifiInfo != null && wifiInfo.isConnected())) {
		    	
		    } else if ((dataNetInfo != null && !dataNetInfo.isConnected()) &&  (wifiInfo != null && !wifiInfo.isConnected())) {  
		        fragment.dispatchToParent(R.string.no_netwrok);
		        
		        // 中断网络请求
				if (fragment.currentTask != null) {
				    if (!fragment.currentTask.isFinished()) {
				    	fragment.currentTask.stop(true);
				    	fragment.currentTask.setCallback(null);
				    }
				}
		    } 
	}

    }
