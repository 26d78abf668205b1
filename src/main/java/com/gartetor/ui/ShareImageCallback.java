package com.gartetor.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.image.loader.FailReason;
import com.gartetor.image.loader.ImageLoadCallback;
import com.gartetor.image.loader.ImageLoader;
import com.gartetor.image.loader.ImageOptionsBuilder;

/**
 * Loads the shared page's picture (not kept in memory: ShareImageRunnable recycles it) and then
 * sends the page to WeChat, with the picture or, when it can't be had, without.
 */
class ShareImageCallback extends ImageLoadCallback {
    final WebAppViewerFragment fragment;
    final boolean isAppInfo;
    final boolean isFriends;

    ShareImageCallback(WebAppViewerFragment fragment, boolean isAppInfo, boolean isFriends) {
        this.fragment = fragment;
        this.isAppInfo = isAppInfo;
        this.isFriends = isFriends;
    }

    void load(String imageUrl) {
        ImageLoader.getInstance().loadImage(imageUrl,
                new ImageOptionsBuilder().cacheInMemory(false).build(), this);
    }

    @Override
    public void onComplete(String uri, View view, Bitmap bitmap) {
        new ShareImageRunnable(this, bitmap).run();
    }

    @Override
    public void onFailed(String uri, View view, FailReason reason) {
        new ShareImageRunnable(this, null).run();
    }
}
