/*
 * Background callback for the logo screen that runs the logo's data loading and pads the time to
 * at least one second by sleeping.
 */
package com.gartetor.ui;

import android.os.SystemClock;

import com.gartetor.task.RequestCallback;

class LogoSplashTask implements RequestCallback {

    LogoSplashTask(Logo logo) {
        this.logo = logo;
    }

    @Override
    public void execute() {
        long time = System.currentTimeMillis();
        logo.loadData();
        // Elapsed wall-clock time of the load; for example, a 300 ms load leads to a 700 ms sleep
        // below.
        time = System.currentTimeMillis() - time;
        // keep the splash visible for at least one second
        if (time < 1000) {
            SystemClock.sleep(1000 - time);
        }
    }
    final Logo logo;
}
