package com.gartetor.widget;

/**
 * Rebuilds the pager's pages when its adapter's data changes.
 */
public class AdapterObserver {
    private final ScrollPager pager;

    public AdapterObserver(ScrollPager pager) {
        this.pager = pager;
    }

    public void onChanged() {
        pager.refreshPages();
    }
}
