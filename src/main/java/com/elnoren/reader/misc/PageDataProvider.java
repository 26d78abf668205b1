package com.elnoren.reader.misc;

import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.document.PageOutDataInfo;

/**
 * Makes the pictures of a book's pages at the page size it is given. A provider either hands out
 * any page by number, or steps from page to page (previousPage, nextPage).
 */
public interface PageDataProvider {
    PageOutDataInfo getPageData(PageInfo page);

    PageOutDataInfo previousPage();

    PageOutDataInfo nextPage();

    PageOutDataInfo currentPage();

    /** Starts over at this page size. */
    void reset(int width, int height);

    void setPageSize(int width, int height);

    void close();

    /** The way it last stepped: BookPageLoader.DIRECTION_FORWARD or DIRECTION_BACKWARD. */
    int getPagingDirection();
}
