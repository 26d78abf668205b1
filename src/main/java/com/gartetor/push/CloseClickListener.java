/*
 * Closes the push notification screen when its button is clicked.
 */
package com.gartetor.push;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final PushNotificationActivity activity;

    CloseClickListener(PushNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
