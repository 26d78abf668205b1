package com.gartetor.widget;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * Slides a cell by (dx, dy) pixels to the place of the cell before it, and keeps it there until
 * the pager rebuilds its pages.
 */
class ReorderAnimation extends TranslateAnimation {

    ReorderAnimation(ScrollPager pager, View view, int dx, int dy) {
        super(0, dx, 0, dy);
        setDuration(pager.scrollDuration);
        setFillAfter(true);
    }
}
