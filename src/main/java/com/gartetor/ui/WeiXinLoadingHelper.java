package com.gartetor.ui;

/**
 * Keeps the book-detail loading screen that it works for.
 */
class WeiXinLoadingHelper {
    final WeiXinLoadingActivity activity;

    WeiXinLoadingHelper(WeiXinLoadingActivity activity) {
        this.activity = activity;
    }
}
