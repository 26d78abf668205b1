/*
 * Moves the home banner carousel forward one page for each message with what 1, going back to the
 * first page after the last, and moves the indicator selection along with it. Other message codes
 * are ignored.
 */
package com.gartetor.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class BannerAutoScrollHandler extends Handler {

    final HomeFragment2 host;

    BannerAutoScrollHandler(HomeFragment2 host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The next page comes from the stored index. For example, with 3 banners and index
                // 2, position 3 fails the bound, so the else branch returns to page 0. When
                // setCurrentItem actually changes the page, the page-change listener queues the
                // next what-1 message, which keeps the cycle going.
                int position = host.bannerIndex + 1;
                if (position < host.banners.size()) {
                    View indicator = host.bannerIndicator.getContainer().getChildAt(
                            position);
                    host.bannerIndicator.select(indicator);
                    host.bannerPager.setCurrentItem(position, true);
                    host.bannerIndex = position;
                } else {
                    View indicator = host.bannerIndicator.getContainer().getChildAt(0);
                    host.bannerIndicator.select(indicator);
                    host.bannerPager.setCurrentItem(0, true);
                    host.bannerIndex = 0;
                }
                break;
            default:
                break;
        }
    }

}
