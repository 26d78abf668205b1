/*
 * Load-state listener for the home screen. A reset deactivates the host's cloud binder, and an
 * update calls the host's refreshChannelLoader.
 */
package com.gartetor.ui;

import com.gartetor.logic.LoadStateListener;

class HomeStateCallback implements LoadStateListener {

    final HomeFragment2 host;

    HomeStateCallback(HomeFragment2 host) {
        this.host = host;
    }

    @Override
    public void onReset() {
        host.cloudBinder.setActive(false);
    }

    @Override
    public void onUpdate() {
        host.refreshChannelLoader();
    }
}
