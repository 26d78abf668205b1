/*
 * Thread whose only work is queueing the host handler's banner message, what 1, to arrive 4.5
 * seconds later.
 */
package com.gartetor.ui;

class AutoScrollThread extends Thread {

    final HomeFragment2 host;

    AutoScrollThread(HomeFragment2 host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.handler.sendEmptyMessageDelayed(1, 4500);
    }

}
