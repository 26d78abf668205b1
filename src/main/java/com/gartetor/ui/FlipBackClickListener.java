package com.gartetor.ui;

import android.view.View;

/**
 * The title's back button: from the page back to the shake picture, from there out of the screen.
 */
class FlipBackClickListener implements View.OnClickListener {
    final ShakeActivity activity;

    FlipBackClickListener(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.viewFlipper.getDisplayedChild() != 0) {
            activity.viewFlipper.setDisplayedChild(0);
        } else {
            activity.finish();
        }
    }
}
