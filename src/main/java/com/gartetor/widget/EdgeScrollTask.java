package com.gartetor.widget;

/**
 * Turns to the target page while a dragged cell is held at the pager's edge, unless the cell left
 * the edge first.
 */
class EdgeScrollTask implements Runnable {
    final ScrollPager pager;
    final int targetPage;
    private boolean cancelled;
    private boolean finished;

    EdgeScrollTask(ScrollPager pager, int targetPage) {
        this.pager = pager;
        this.targetPage = targetPage;
    }

    @Override
    public void run() {
        if (!cancelled && targetPage >= 0 && targetPage < pager.getTotalPage()) {
            pager.loadPage(targetPage);
            pager.scrollToPage(targetPage);
        }
        finished = true;
    }

    boolean isFinished() {
        return finished;
    }

    void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
