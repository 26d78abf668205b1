package com.gartetor.ui;

/**
 * Runs when the shaking has stopped: tells the screen to show the page.
 */
class ShakeTimeoutTask implements Runnable {
    final ShakeActivity activity;

    ShakeTimeoutTask(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.shakeHandler.sendEmptyMessage(0);
    }
}
