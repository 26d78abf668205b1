/*
 * Records the first visible row in the fragment's scrollPosition on every scroll, so the fragment
 * can restore it when it reattaches its adapter.
 */
package com.gartetor.messagecenter;

import android.widget.AbsListView;

/**
 * 列表滚动事件监听器
 * 
 */
class ScrollListener implements AbsListView.OnScrollListener {

    final MessageCenterFragment fragment;

    ScrollListener(MessageCenterFragment controller) {
        this.fragment = controller;
    }

    /**
     * Scroll state changes are ignored.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // store the scroll position
        fragment.scrollPosition = firstVisibleItem;
    }

}
