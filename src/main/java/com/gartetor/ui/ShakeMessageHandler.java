package com.gartetor.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Turns the screen from the shake picture to the page, and (re)opens the page.
 */
class ShakeMessageHandler extends Handler {
    final ShakeActivity activity;

    ShakeMessageHandler(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.viewFlipper.setDisplayedChild(1);
        activity.showWebPage();
    }
}
