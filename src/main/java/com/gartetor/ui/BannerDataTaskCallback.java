/*
 * Callback for the banner-data task. It pauses auto-scroll while the task runs, then rebuilds the
 * banner list and indicators from the string result.
 */
package com.gartetor.ui;

import com.gartetor.task.ActivityCallback;

class BannerDataTaskCallback implements ActivityCallback {

    final HomeFragment2 host;

    BannerDataTaskCallback(HomeFragment2 host) {
        this.host = host;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void onUpdateProgress(Object progress) {

    }

    @Override
    public void onPreExecute() {
        // Removes any queued what-1 message so the carousel does not advance while the banner list
        // is being replaced.
        host.handler.removeMessages(1);
    }

    @Override
    public void onPostExecute(Object result) {
        // On a null result the old banners stay in place and auto-scroll is queued again for 4.5
        // seconds later.
        if (result == null) {
            host.handler.sendEmptyMessageDelayed(1, 4500);
            return;
        }
        host.banners.clear();
        host.banners.addAll(host.parseBanners((String) result));
        host.updateBannerIndicators();
        host.refreshBanners();
    }
}
