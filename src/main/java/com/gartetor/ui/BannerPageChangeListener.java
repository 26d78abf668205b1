/*
 * Keeps the banner indicator and the stored index in step with the page that the user or
 * auto-scroll selects, and restarts the auto-scroll countdown.
 */
package com.gartetor.ui;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

class BannerPageChangeListener implements OnPageChangeListener {

    final HomeFragment2 host;

    BannerPageChangeListener(HomeFragment2 host) {
        this.host = host;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position >= 0 && position < host.banners.size()) {
            View indicatorView = host.bannerIndicator.getContainer().getChildAt(position);
            host.bannerIndicator.select(indicatorView);
            host.bannerIndex = position;
            // Removing the queued message before queuing a new one leaves exactly one pending
            // advance. Each selected page, including one reached by a manual swipe, therefore
            // stays for a full 4.5 seconds.
            host.handler.removeMessages(1);
            host.handler.sendEmptyMessageDelayed(1, 4500);
        }

    }
}
