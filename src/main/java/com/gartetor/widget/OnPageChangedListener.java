package com.gartetor.widget;

/**
 * Told by ScrollPager when it turns to another page.
 */
public interface OnPageChangedListener {
    void onPageChanged(int page);
}
