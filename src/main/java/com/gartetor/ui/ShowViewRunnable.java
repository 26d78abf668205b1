/*
 * Runnable that starts the alpha_in animation on its view, looking the animation up by name
 * through ResourceUtil each time. It does not change the view's visibility.
 */
package com.gartetor.ui;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.elnoren.core.ResourceUtil;

class ShowViewRunnable implements Runnable {

    final SpeechActivity activity;

    final View view;

    ShowViewRunnable(SpeechActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        this.view.startAnimation(AnimationUtils.loadAnimation(activity,
                ResourceUtil.getResourceId(activity, "anim", "alpha_in")));
    }
}
