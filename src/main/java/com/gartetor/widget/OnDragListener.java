package com.gartetor.widget;

/**
 * Told by ScrollPager when a cell is picked up, moved and put down.
 */
public interface OnDragListener {
    void onDragStart();

    void onDragMove(float x, float y);

    void onDragEnd();
}
