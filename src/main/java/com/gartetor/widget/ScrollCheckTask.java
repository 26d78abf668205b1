package com.gartetor.widget;

/**
 * Runs when a page turn has scrolled: the page left behind gives its views back to the adapter.
 */
class ScrollCheckTask implements Runnable {
    final ScrollPager pager;
    final int fromPage;
    private boolean finished;

    ScrollCheckTask(ScrollPager pager, int fromPage) {
        this.pager = pager;
        this.fromPage = fromPage;
    }

    @Override
    public void run() {
        if (fromPage != pager.getCurScreen()) {
            pager.recyclePage(fromPage);
        }
        finished = true;
    }

    boolean isFinished() {
        return finished;
    }
}
