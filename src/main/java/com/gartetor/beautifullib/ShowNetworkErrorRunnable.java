/*
 * Posted when the fragment starts offline; it shows the no-network and server-error texts on two
 * lines through contentHost, which initFragment has already set.
 */
package com.gartetor.beautifullib;

import com.gartetor.R;

class ShowNetworkErrorRunnable implements Runnable {
    
    final BeautifulLibFragment fragment;
    
    ShowNetworkErrorRunnable(BeautifulLibFragment fragment) {
	this.fragment = fragment;
    }
    
    @Override
    public void run() {
	fragment.contentHost.showEmpty(fragment.getString(R.string.no_netwrok) + "\n" + fragment.getString(R.string.server_error), 0);
    }
}
