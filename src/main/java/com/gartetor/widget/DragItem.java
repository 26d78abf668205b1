package com.gartetor.widget;

import android.view.View;

/**
 * A cell's view during a drag, with the position it had when the drag began (the page is not
 * kept).
 */
class DragItem {
    View view;
    int index;

    DragItem(ScrollPager pager, View view, int index, int page) {
        this.view = view;
        this.index = index;
    }

    void reset() {
        view = null;
        index = -1;
    }

    boolean needsBind() {
        return view == null;
    }

    void bind(View view, int index, int page) {
        this.view = view;
        this.index = index;
    }
}
