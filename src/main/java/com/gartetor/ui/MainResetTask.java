/*
 * Timer task that sets the main activity's clickCount back to zero when it runs, on the timer's
 * thread.
 */
package com.gartetor.ui;

import java.util.TimerTask;

class MainResetTask  extends TimerTask {

    MainResetTask(MainActivity mainActivity) {
        super();
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        mainActivity.clickCount = 0;
    }

    final MainActivity mainActivity;
}
