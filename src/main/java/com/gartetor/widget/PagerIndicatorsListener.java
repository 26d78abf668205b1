package com.gartetor.widget;

/**
 * What PagerIndicators asks of the pager it shows.
 */
public interface PagerIndicatorsListener {
    void scrollToPage(int page);

    int getPageCount();
}
