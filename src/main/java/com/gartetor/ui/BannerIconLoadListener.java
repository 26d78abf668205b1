/*
 * Image-load listener for one banner picture. When loading completes, it caches the bitmap under
 * the banner URL, adds a banner view to the host's view list and tells the pager adapter to
 * refresh. The failure, start and cancel callbacks are empty, so onFailed adds no view.
 */
package com.gartetor.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.document.BannerInfo;
import com.gartetor.image.loader.FailReason;
import com.gartetor.image.loader.ImageLoadListener;
import com.gartetor.util.AppUtil;

class BannerIconLoadListener implements ImageLoadListener {

    final HomeFragment2 host;

    final String url;

    final BannerInfo bannerInfo;

    BannerIconLoadListener(HomeFragment2 host, String url,
                           BannerInfo bannerInfo) {
        this.host = host;
        this.url = url;
        this.bannerInfo = bannerInfo;
    }

    @Override
    public void onFailed(String arg0, View arg1, FailReason arg2) {
    }

    @Override
    public void onStarted(String arg0, View arg1) {
    }

    @Override
    public void onCancelled(String arg0, View arg1) {
    }

    @Override
    public void onComplete(String arg0, View arg1, Bitmap bitmap) {
        // Views are appended in the order loads complete, not in banner order. With several loads
        // in flight, the page order follows whichever image arrives first.
        if (bitmap != null) {
            AppUtil.saveBitmap(bitmap, url);
            host.bannerViews.add(host.createBannerView(bitmap, bannerInfo));
            host.bannerAdapter.notifyDataSetChanged();
        } else {
            // A null bitmap still produces a view, built with no image.
            host.bannerViews.add(host.createBannerView(null, bannerInfo));
            host.bannerAdapter.notifyDataSetChanged();
        }
    }
}
