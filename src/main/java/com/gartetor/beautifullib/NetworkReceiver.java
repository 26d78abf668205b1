/*
 * Cancels a running upload when a connectivity broadcast finds both the mobile and Wi-Fi networks
 * present but disconnected. It dismisses the progress dialog and shows the no-network message,
 * while a connected network of either type leaves everything as it is.
 */
package com.gartetor.beautifullib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gartetor.R;

class NetworkReceiver extends BroadcastReceiver {
	final UploadFragment fragment;

	NetworkReceiver(UploadFragment t) {
		this.fragment = t;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// If the device reports no network info for one type, that info is null and the last
		// branch cannot match, so nothing is cancelled.
		if (mobNetInfo != null && mobNetInfo.isConnected()) {
		} else if (wifiNetInfo != null && wifiNetInfo.isConnected()) {

		} else if (mobNetInfo != null && !mobNetInfo.isConnected() && wifiNetInfo != null
				&& !wifiNetInfo.isConnected()) {
			// connection lost: stop the running upload
			if (fragment.progressDialog != null) {
				fragment.progressDialog.dismiss();
			}
			fragment.cancelTask(fragment.uploadTask);
			fragment.showToast(R.string.no_network);
		}
	}
}
