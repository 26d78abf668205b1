/*
 * Animation listener that hides the host's edit bar with GONE when the animation ends, so the bar
 * leaves the layout only after the animation has finished playing.
 */
package com.gartetor.ui;

import android.view.View;
import android.view.animation.Animation;

import com.gartetor.widget.AnimationListenerAdapter;

class HideSecondViewOnAnimEnd extends AnimationListenerAdapter {

    final HomeFragment2 host;

    HideSecondViewOnAnimEnd(HomeFragment2 host) {
        this.host = host;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        host.editBar.setVisibility(View.GONE);
    }
}
