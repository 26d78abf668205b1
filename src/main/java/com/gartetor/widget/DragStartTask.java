package com.gartetor.widget;

/**
 * Posted when a finger goes down; if it is still down and has not moved when it runs, the cell
 * under it is picked up.
 */
class DragStartTask implements Runnable {
    final ScrollPager pager;

    DragStartTask(ScrollPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        if (pager.touchState == 1) {
            pager.didLongPress = true;
            pager.startDragAtTouch();
        }
    }
}
