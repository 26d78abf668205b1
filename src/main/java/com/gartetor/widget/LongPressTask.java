package com.gartetor.widget;

/**
 * A long press on the pager: performs the view's long click.
 */
class LongPressTask implements Runnable {
    final ScrollPager pager;

    LongPressTask(ScrollPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        pager.didLongPress = true;
        pager.performLongClick();
    }
}
