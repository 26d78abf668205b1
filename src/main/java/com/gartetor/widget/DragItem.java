package com.gartetor.widget;

import android.view.View;

/**
 * A cell's view during a drag, with the position it had when the drag began.
 */
class DragItem {
    final ScrollPager pager;
    View view;
    int index;
    int page;

    DragItem(ScrollPager pager, View view, int index, int page) {
        this.pager = pager;
        this.view = view;
        this.index = index;
        this.page = page;
    }

    void reset() {
        view = null;
        index = -1;
        page = -1;
    }

    boolean needsBind() {
        return view == null;
    }

    void bind(View view, int index, int page) {
        this.view = view;
        this.index = index;
        this.page = page;
    }
}
