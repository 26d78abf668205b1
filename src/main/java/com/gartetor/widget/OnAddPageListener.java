package com.gartetor.widget;

/**
 * Told by ScrollPager while it rebuilds its pages: once before, then for each page built.
 */
public interface OnAddPageListener {
    void onBeforeRefresh();

    void onPageAdded(int page);
}
