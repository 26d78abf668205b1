package com.gartetor.widget;

/**
 * Told by ScrollPager when a tap lands on a cell, or on no cell.
 */
public interface OnItemClickListener {
    void onItemClick(int position);

    void onEmptyAreaClick();
}
