/*
 * Sliding menu callback for the main activity whose a() refreshes the menu fragment, and skips
 * that step when no fragment is set.
 */
package com.gartetor.ui;

import com.jeremyfeinstein.slidingmenu.lib.m;

class MainSlidingMenuListener implements m {

    MainSlidingMenuListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void a() {
        if (mainActivity.menuFragment != null) {
            mainActivity.menuFragment.refresh();
        }
    }

    final MainActivity mainActivity;
}
