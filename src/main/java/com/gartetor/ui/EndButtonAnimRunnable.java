/*
 * Runnable that plays the translate_btn_end animation on the given button. The animation id is
 * looked up by name through ResourceUtil each time it runs, so the runnable can be handed off to
 * run later.
 */
package com.gartetor.ui;

import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.elnoren.core.ResourceUtil;

class EndButtonAnimRunnable implements Runnable {
    final SpeechActivity activity;

    final Button button;

    EndButtonAnimRunnable(SpeechActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void run() {
        button.startAnimation(AnimationUtils.loadAnimation(activity,
                ResourceUtil.getResourceId(activity, "anim", "translate_btn_end")));
    }
}
