package com.gartetor.widget;

/**
 * The way a swipe on ScrollPager goes: LEFT turns to the next page, RIGHT to the previous one.
 */
public enum ScrollDirection {
    SCROLL_DIRECTION_IDEL, SCROLL_DIRECTION_LEFT, SCROLL_DIRECTION_RIGHT
}
